/*
 * Fetches a voice attachment by key from voiceUri's current value, then hands its file to the
 * player unless another Play tap came after this task's tap number.
 */
package app.account

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.media3.AudioPlayer
import app.media3.AudioSource2
import app.media3.Loaded
import app.media3.MediaAttachment
import app.media3.MediaDownloader
import app.media3.MediaKind

class VoicePlaybackTask(
    private val service: MediaDownloader,
    private val key: String,
    private val context: Context,
    private val onFileReady: AudioPlayer,
    private val voiceUri: MutableState<String>,
    private val tap: Int,
) {
    suspend fun run() {
        // Any result that is not Loaded with AudioSource2 media becomes null.
        val f = (service.load(voiceUri.value, MediaAttachment(MediaKind.VOICE, key, null, false, null)) as? Loaded)?.media as? AudioSource2
        if (f == null) {
            // Failure shows a short toast and leaves the player untouched.
            Toast.makeText(context, "Could not play that voice message.", Toast.LENGTH_SHORT).show()
            return
        }
        // The last tap wins: a download that ends after another card's Play plays nothing.
        if (tap == onFileReady.taps) onFileReady.play(f.file)
    }
}
