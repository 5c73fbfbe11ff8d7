package chat.model

/**
 * senderKey: a uid of 42 gives "uid42"; with no uid and an empty clientId it falls back to name.
 * mentionTag: an empty but non-null username yields just "@".
 */
data class ChatMessage2(
    @JvmField val seq: Long,
    val clientId: String,
    val uid: Long?,
    val username: String?,
    @JvmField val name: String,
    val text: String,
    // Timestamp in milliseconds.
    val timestampMs: Long,
    val colorHex: String? = null,
    // Set when this message is a reply; null otherwise.
    val replyPreview: ReplyPreview? = null,
    // Non-null when the message carries a voice note.
    val playableNote: AudioRecording? = null,
    // Non-null for a photo message.
    val showablePhoto: ShowablePhoto? = null,
    // Non-null for a document message.
    val openableDocument: OpenableDocument? = null,
    // Non-null when the message has a link preview.
    val linkPreviewCard: LinkPreviewCard? = null,
) {
    // The backend's message id.
    val messageId: Long get() = seq

    // Mention token: the username, else the name, else "someone".
    val mentionTag: String get() = "@${username ?: name.ifEmpty { "someone" }}"

    // Key identifying the sender: the uid when known, else the client id, else the name.
    val senderKey: String
        get() = uid?.let { "uid$it" } ?: clientId.ifEmpty { name }
}
