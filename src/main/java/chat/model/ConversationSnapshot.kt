package chat.model

/** A conversation's messages and the names present in it. */
data class ConversationSnapshot(
    val messages: List<ChatMessage2>,
    val presentNames: List<String>,
) {
    /** The names present, as the room screens read them. */
    val members: List<String> get() = presentNames
}
