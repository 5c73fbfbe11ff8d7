package app.account

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.media3.Capped
import app.media3.MediaDownloader
import app.media3.MediaApi
import app.media3.MediaHelper
import app.media3.MediaKind
import app.media3.Rejected
import java.io.File

/** Reads the picked video, reports a rejection through [onResult] or uploads it,
 *  then deletes the temp file and clears the busy flag. */
class VideoUploadJob(
    private val appContext: Context,
    private val uri: Uri?,
    private val onResult: (String?) -> Unit,
    private val uploader: MediaDownloader,
    private val title: String?,
    private val description: String?,
    private val onDone: (String) -> Unit,
    private val tempFile: File,
    private val busyState: MutableState<Boolean>,
) {
    /**
     * Runs the video upload flow to completion; results are reported through [onResult].
     */
    suspend fun run() {
        try {
            // uri must be non-null, because the !! throws otherwise.
            when (val src = MediaApi.loadVideo(appContext, uri!!)) {
                is Rejected ->
                    onResult(MediaHelper.errorMessage(MediaKind.VIDEO, src.error))
                is Capped ->
                    uploadMedia(uploader, title.orEmpty(), description,
                        MediaKind.VIDEO, src.video.contentType, src.video.bytes,
                        src.video.durationMs, onResult, onDone)
            }
        } finally {
            // Reached after both the rejected and the uploaded branch, and after an exception, so the
            // temp file is deleted and the busy flag cleared either way.
            tempFile.delete()
            busyState.value = false
        }
    }
}
