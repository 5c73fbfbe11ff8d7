package chat.model

/** A conversation's messages and the names present in it; [complete] when they are all of it (not truncated). */
data class ConversationSnapshot(
    val messages: List<ChatMessage2>,
    val presentNames: List<String>,
    val complete: Boolean = false,
) {
    /** The names present, as the room screens read them. */
    val members: List<String> get() = presentNames
}
