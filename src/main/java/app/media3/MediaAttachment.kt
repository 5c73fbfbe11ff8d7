package app.media3

/** An attachment the app asks to download. */
data class MediaAttachment(
    val kind: MediaKind,
    val key: String,
    val durationSec: Int?,
    val e2ee: Boolean,
    val expiresAtMs: Long?,
)
