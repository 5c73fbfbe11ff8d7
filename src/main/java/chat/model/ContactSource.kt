package chat.model

/** Where a chat or contact comes from: the own server's rooms, DMs and watch rooms, or TDLib. */
enum class ContactSource { FORUM, DM, WATCH, TELEGRAM }
