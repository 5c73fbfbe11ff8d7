/*
 * Bundles a context, content URI, optional MIME type and name, and size.
 */
package app.account

import android.content.Context
import android.net.Uri

class DownloadRequest(
    val context: Context,
    val uri: Uri,
    val mimeType: String?,
    val fileName: String?,
    val size: Long,
)
