package app.account

import android.content.Context
import android.net.Uri

/** Sends the content at [uri] to the given thread without going through a picker. */
suspend fun sendAttachmentFromUri(context: Context, peerKey: String, threadKey: String, uri: Uri, onDone: (String) -> Unit) {
    // Unlike the picker path, no busy flag or error callback is passed.
    sendFromUri(context, peerKey, threadKey, uri, onDone)
}
