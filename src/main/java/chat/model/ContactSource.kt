package chat.model

/** Where a chat or contact comes from: the own server's rooms, DMs and watch rooms, or TDLib. */
enum class ContactSource {
    FORUM, DM, WATCH, TELEGRAM;

    /** A message menu's first item: a TDLib message is replied to, an own-server one is quoted. */
    val label: String get() = if (this == TELEGRAM) "Reply" else "Quote"
}
