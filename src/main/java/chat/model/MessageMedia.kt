package chat.model

/** A voice or video note of message [key]: the backend's [fileId] and its length in seconds. */
data class MessageMedia(
    val kind: MediaKind,
    val key: String,
    val fileId: Int,
    val duration: Int,
)

/** The voice note a message carries. */
typealias AudioRecording = MessageMedia
