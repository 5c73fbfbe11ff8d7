/*
 * Compresses an image file to fit an upload cap and deletes the file. It then either reports a
 * too-large error or uploads the bytes as JPEG image media, and clears the busy flag at the end.
 */
package app.account

import app.media3.ErrorCode
import app.media3.MediaDownloader
import app.media3.MediaHelper
import app.media3.MediaKind
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope

class ImageUploadJob(
    private val file: File,
    private val onError: (String) -> Unit,
    private val session: MediaDownloader,
    private val token: String,
    private val caption: String?,
    private val onSuccess: (Any?) -> Unit,
    private val busyState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // Null when the image is over the 8 MiB upload cap.
        val bytes = MediaHelper.compressToLimit(8_388_608L, file.readBytes())
        // Deletion happens before the size check, so the file is gone on both the error path and
        // the upload path.
        file.delete()
        val kind = MediaKind.IMAGE
        if (bytes == null) {
            val message = MediaHelper.errorMessage(kind, ErrorCode.TOO_LARGE)
            onError(message)
        } else {
            uploadMedia(session, token, caption, kind, "image/jpeg", bytes, null, onError, onSuccess)
        }
        busyState.setBusy(false)
    }
}
