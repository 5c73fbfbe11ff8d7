@file:JvmName("MediaViewerScreenKt")
package app.chat.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.contacts.DwGraph
import app.media3.AudioPlayer
import chat.model.MediaKind
import chat.model.MessageMedia

/**
 * A voice or video note of the chat, raised as a cover: its kind and length, and the play control
 * that shares the chat screen's [audioPlayer].
 */
@Composable
fun MediaViewerScreen(
    graph: DwGraph,
    openCover: (@Composable () -> Unit) -> Unit,
    chatId: Long,
    audioPlayer: AudioPlayer,
    media: MessageMedia,
) {
    val title = if (media.kind == MediaKind.VIDEO) "Video message" else "Voice message"
    CoverScaffold(title) {
        // A negative length shows as 0:00; 65 s shows as "1:05".
        val d = media.duration.coerceAtLeast(0)
        BodyText("${d / 60}:${(d % 60).toString().padStart(2, '0')}")
        Box(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
            PlaybackControls(graph.telegram, audioPlayer, media)
        }
    }
}
