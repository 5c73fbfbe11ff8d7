/*
 * Resolves a document's local path, turns it into a content URI from the app's file provider and
 * starts a view activity with read access granted. A null path, a URI failure or no matching
 * activity sets the error state, and after each of these outcomes doneState is set to false.
 */
package app.chat2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import chat.model.OpenableDocument
import java.io.File

internal class OpenFileJob(
    private val fetcher: suspend (Int) -> String?,
    private val document: OpenableDocument,
    private val errorState: MutableState<Boolean>,
    private val context: Context,
    private val doneState: MutableState<Boolean>
) {
    suspend fun run() {
        val path = fetcher(document.id)
        if (path == null) {
            errorState.value = true
        } else {
            val file = File(path)
            // getUriForFile throws when the file lies outside the provider's configured paths;
            // runCatching turns that into a null URI and so into the error flag.
            val uri: Uri? = runCatching {
                FileProvider.getUriForFile(context, "${context.packageName}.apk.provider", file)
            }.getOrNull()
            if (uri == null) {
                errorState.value = true
            } else {
                // The document's own MIME type wins; otherwise it is looked up from the lowercased
                // extension, so report.PDF is looked up as pdf.
                val mime = document.mimeType
                    ?: MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(file.name.substringAfterLast('.', "").lowercase())
                val viewIntent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, mime)
                    // Without this flag the receiving activity could not read the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                try {
                    context.startActivity(viewIntent)
                } catch (e: ActivityNotFoundException) {
                    errorState.value = true
                }
            }
        }
        doneState.value = false
    }
}
