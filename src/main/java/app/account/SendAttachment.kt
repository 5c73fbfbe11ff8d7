package app.account

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.contacts.App
import app.media3.MediaDownloader
import app.media3.MediaKind

/**
 * Sends a picked attachment, classified by its content type: audio, video, or one of
 * [ALLOWED_MIME_TYPES] as an image. Images take their own path; any other type is rejected.
 */
suspend fun sendAttachment(context: Context, mediaDownloader: MediaDownloader, peerKey: String, threadKey: String, uri: Uri, onError: (String) -> Unit, onDone: (String) -> Unit, busy: MutableState<Boolean>) {
    val mime = context.contentResolver.getType(uri)
    // Parameters after ';' are dropped and case is ignored, so "Audio/MPEG; x=1" becomes
    // "audio/mpeg". A null type gives a null kind and is rejected.
    val kind = mime?.substringBefore(';')?.trim()?.lowercase()?.let { type ->
        when {
            type.startsWith("audio/") -> MediaKind.VOICE
            type.startsWith("video/") -> MediaKind.VIDEO
            type in ALLOWED_MIME_TYPES -> MediaKind.IMAGE
            else -> null
        }
    }
    when {
        kind == null -> onError("That file type can't be sent — photos, videos and audio only.")
        kind == MediaKind.IMAGE -> sendImage(context, mediaDownloader, peerKey, threadKey, uri, onError, onDone)
        else -> {
            val data = try {
                // Both a null stream and a thrown exception end as null. The whole file is read
                // into memory.
                context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            } catch (_: Exception) {
                null
            }
            if (data == null) onError("Could not read that file.")
            else {
                // The type is looked up again, unnormalized; null becomes
                // application/octet-stream.
                uploadMedia(mediaDownloader, peerKey, threadKey, kind, context.contentResolver.getType(uri) ?: "application/octet-stream", data, null, onError, onDone)
            }
        }
    }
    // Reached after every branch, including rejection and read failure.
    busy.setBusy(false)
}

/** The picker path's send ([sendAttachment]) through the hub's media store, with no error callback or busy flag. */
suspend fun sendFromUri(context: Context, peerKey: String, threadKey: String, uri: Uri, onDone: (String) -> Unit) =
    sendAttachment(context, (context.applicationContext as App).graph.media, peerKey, threadKey, uri, {}, onDone, mutableStateOf(false))
