package app.account

import android.content.Context
import android.net.Uri

/**
 * Suspending entry point that passes every argument unchanged to shareUri.
 */
suspend fun sendUri(
    ctx: Context,
    mimeType: String,
    caption: String,
    uri: Uri,
    onResult: (Any?) -> Unit
) {
    shareUri(ctx, mimeType, caption, uri, onResult)
}
