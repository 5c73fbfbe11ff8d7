package chat.model

/** A link preview summary. */
data class LinkPreviewCard(
    val url: String,
    val displayUrl: String?,
    val siteName: String?,
    val title: String?,
    val description: String?,
)
