package chat.model

/** A document of message [key] that can be fetched by [localFileId] and opened in a viewer. */
data class OpenableDocument(
    val key: String,
    val localFileId: Int,
    val fileName: String,
    val mime: String?,
) {
    val id: Int get() = localFileId
    val mimeType: String? get() = mime
}
