package chat.model

/** The photo of message [key]: the backend's file id of its largest size and that size. */
data class MessageExtras(
    val key: String,
    val photoFileId: Int,
    val photoWidth: Int,
    val photoHeight: Int,
) {
    val id: Int get() = photoFileId
}

/** The photo a message shows. */
typealias ShowablePhoto = MessageExtras
