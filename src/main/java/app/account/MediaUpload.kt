package app.account

import android.content.Context
import android.net.Uri
import app.media3.ErrorCode
import app.media3.ErrorWithRetry
import app.media3.ExpiringKey
import app.media3.MediaDownloader
import app.media3.MediaHelper
import app.media3.MediaKind
import org.json.JSONObject

/** The image types that are sent as photos. */
val ALLOWED_MIME_TYPES = setOf("image/jpeg", "image/png", "image/webp", "image/gif", "image/heic", "image/heif")

/** Sends the image at [uri] to [room] as a JPEG within the 8 MiB photo limit. */
suspend fun sendImage(
    context: Context, media: MediaDownloader, room: String, note: String?, uri: Uri,
    onError: (String) -> Unit, onDone: (String) -> Unit,
) {
    val data = try {
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    } catch (_: Exception) {
        null
    }
    if (data == null) return onError("Could not read that file.")
    val bytes = MediaHelper.compressToLimit(8_388_608L, data)
        ?: return onError(MediaHelper.errorMessage(MediaKind.IMAGE, ErrorCode.TOO_LARGE))
    uploadMedia(media, room, note, MediaKind.IMAGE, "image/jpeg", bytes, null, onError, onDone)
}

/**
 * Uploads an attachment for [room] and hands [onSuccess] the message that carries it, the media
 * card `{"type","key"[,"dur"][,"note"]}` that the room screens read; a refusal goes to [onError].
 */
suspend fun uploadMedia(
    session: MediaDownloader, room: String, note: String?, kind: MediaKind, contentType: String,
    bytes: ByteArray, durationMs: Long?, onError: (String) -> Unit, onSuccess: (String) -> Unit,
) {
    when (val result = session.upload(room, kind, contentType, bytes)) {
        is ExpiringKey -> {
            val card = JSONObject().put("type", kind.label).put("key", result.key)
            if (durationMs != null) card.put("dur", durationMs / 1000)
            if (!note.isNullOrBlank()) card.put("note", note)
            onSuccess(card.toString())
        }
        is ErrorWithRetry -> onError(MediaHelper.errorMessage(kind, result.error))
        else -> onError(MediaHelper.errorMessage(kind, ErrorCode.UNKNOWN))
    }
}
