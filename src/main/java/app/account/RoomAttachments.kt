package app.account

import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.contacts.DwGraph
import app.media2.MediaCardSpec
import app.media3.AudioPlayer
import app.media3.LoadResult
import app.media3.Loaded
import app.media3.MediaAttachment
import app.media3.MediaHelper
import app.media3.MediaKind
import app.media3.PhotoSource
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * The own room's attach button: a picked photo, video or audio file is uploaded ([sendAttachment])
 * and its media card is posted to [roomId]; [onSent] then reloads the room.
 */
@Composable
fun AttachAction(graph: DwGraph, roomId: String, onSent: () -> Unit) {
    val context = LocalContext.current
    val busy = remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            busy.value = true
            error = null
            // In the hub's scope, as a forward: leaving the room (Back, a recreate) while it uploads does not lose it;
            // its card goes out only while the account that picked it is signed in.
            val user = graph.signedInSession
            graph.scope.launch {
                sendAttachment(context, graph.media, roomId, "", uri, { error = it }, { card ->
                    // The card goes out as the room's post; own rooms' composer sends sealed text
                    // (DiscussionRoomStore.send), which is not in yet. A refused post is told, as a refused upload is.
                    graph.scope.launch {
                        if (graph.signedInSession == user) runCatching { graph.discussion.postMessage(roomId, card, UUID.randomUUID().toString(), null, null) }.onFailure { error = "Not sent." }
                        onSent()
                    }
                }, busy)
            }
        }
    }
    IconButton(onClick = { pick.launch("*/*") }, enabled = !busy.value) { Icon(Icons.Filled.AttachFile, contentDescription = "Attach") }
    error?.let { Text(it) }
}

/** A media card of the own room [roomId]: downloaded through the hub's [DwGraph.media] (and its cache), a photo shows. */
@Composable
fun RoomMedia(graph: DwGraph, roomId: String, card: MediaCardSpec, player: AudioPlayer) {
    val kind = MediaKind.values().firstOrNull { it.label == card.type }
    if (kind == null) {
        Text(card.note ?: card.type)
        return
    }
    val result by produceState<LoadResult?>(null, roomId, card.key) {
        value = graph.media.load(roomId, MediaAttachment(kind, card.key, card.durationSec, false, null))
    }
    val name = MediaHelper.describeKind(kind)
    when (val loaded = result) {
        null -> Text("Loading the $name…")
        is Loaded -> {
            val photo = (loaded.media as? PhotoSource)?.bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            if (photo != null) {
                Image(photo.asImageBitmap(), contentDescription = card.note ?: "Photo", modifier = Modifier.sizeIn(maxWidth = 240.dp, maxHeight = 240.dp))
            } else {
                Text(card.note ?: name.replaceFirstChar { it.uppercase() })
                if (kind == MediaKind.VOICE) VoicePlayButton(graph, roomId, card.key, player)
            }
        }
        else -> Text("The $name could not be loaded.")
    }
}

/** Plays a voice card of [roomId] through [VoicePlaybackTask], on the room screen's [player]. */
@Composable
private fun VoicePlayButton(graph: DwGraph, roomId: String, key: String, player: AudioPlayer) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val room = remember(roomId) { mutableStateOf(roomId) }
    IconButton(onClick = { val tap = ++player.taps; scope.launch { VoicePlaybackTask(graph.media, key, context, player, room, tap).run() } }) {
        Icon(Icons.Filled.PlayArrow, contentDescription = "Play")
    }
}
