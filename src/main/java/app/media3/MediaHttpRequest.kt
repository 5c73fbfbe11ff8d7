package app.media3

/** A request that uploads and downloads go out as. */
data class MediaHttpRequest(
    val method: String,
    val url: String,
    val headers: Map<String, String>,
    val body: ByteArray? = null,
)
