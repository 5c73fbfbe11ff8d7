/*
 * Downloads the media file through the repository and then either sets the not-found flag or
 * stores the local path and loads that file into the player. Busy is cleared after either outcome.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.telegram.TelegramRepository
import app.media3.AudioPlayer
import chat.model.MessageMedia
import java.io.File

class LinkedRoomLoader(
    private val repository: TelegramRepository,
    private val media: MessageMedia,
    private val downloader: AudioPlayer,
    private val notFoundState: MutableState<Boolean>,
    private val roomState: MutableState<String?>,
    private val busyState: MutableState<Boolean>,
) {
    suspend fun load() {
        val path = repository.downloadFileAndGetPath(media.fileId)
        if (path == null) {
            notFoundState.value = true
        } else {
            roomState.value = path
            downloader.load(File(path))
        }
        // Not reached if the download or the player load throws, so busy stays set in that case.
        busyState.value = false
    }
}
