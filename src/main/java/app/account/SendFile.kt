/*
 * Image-only send path that hands the caller's callbacks straight to sendImage, with no
 * content-type check.
 */
package app.account

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.media3.MediaDownloader

/** Sends a picked image, then clears the busy flag. */
suspend fun sendFile(context: Context, mediaDownloader: MediaDownloader, peerKey: String, threadKey: String, uri: Uri, onError: (String) -> Unit, onDone: (String) -> Unit, busy: MutableState<Boolean>) {
    sendImage(context, mediaDownloader, peerKey, threadKey, uri, onError, onDone)
    // Cleared after sendImage returns, whatever it reported through the callbacks.
    busy.setBusy(false)
}
