/*
 * Uploads a recorded voice file as voice media with its content type and duration. The busy flag
 * is held while the file is read and uploaded.
 */
package app.account

import app.media3.MediaDownloader
import app.media3.MediaKind
import app.media3.RecordedVoice
import androidx.compose.runtime.MutableState

class VoiceUploadJob(
    private val session: MediaDownloader,
    private val chatId: String,
    private val token: String,
    private val voice: RecordedVoice,
    private val onError: (String) -> Unit,
    private val onSuccess: (Any?) -> Unit,
    private val busyState: MutableState<Boolean>,
) {

    suspend fun run() {
        val file = voice.file
        busyState.setBusy(true)
        val mediaKind = MediaKind.VOICE
        val contentType = voice.contentType
        try {
            val bytes = file.readBytes()
            val durationMs = voice.durationMs
            // The recording's duration is passed along here, while the image upload passes null in
            // that position.
            uploadMedia(session, chatId, token, mediaKind, contentType, bytes, durationMs, onError, onSuccess)
        } finally {
            // The recording is deleted and busy is cleared whether reading or uploading
            // returns or throws.
            file.delete()
            busyState.setBusy(false)
        }
    }
}
