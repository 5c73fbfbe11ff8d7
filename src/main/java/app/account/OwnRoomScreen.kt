package app.account

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import app.chat.ui.RoomScreen
import app.chat.ui.replyBody
import app.contacts.AwaitingKeyState
import app.contacts.DwGraph
import app.contacts.ErrorState
import app.contacts.LoadingState
import app.contacts.ReadyState
import app.contacts.Room
import app.contacts.SignedIn
import app.history.DrawOrDeleteAction
import app.media3.AudioPlayer
import app.push.PushEvents
import chat.model.ChatMessage2
import chat.model.ContactEntry
import chat.model.ContactSource
import chat.model.Failure
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * An own server's room as the home opens it: [RoomScreen] over the sealed rooms, with the own
 * room's actions (copy, edit and delete own messages, forward to another room, clear the local
 * history with [ClearedRoomSaver], reset a channel's key) besides [actions]; a refused send says
 * why. A change the inbox socket reports for the room reloads it; a DM's peer shows online while
 * their socket is open.
 */
@Composable
internal fun OwnRoomScreen(graph: DwGraph, room: RoomRequest, onBack: () -> Unit, actions: @Composable (PushEvents) -> Unit) {
    val roomId = room.roomId
    // A sign-out may reach this screen a frame before the root leaves it: it then draws nothing.
    val user = graph.authState.value as? SignedIn ?: return
    val pushEvents = remember { PushEvents() }
    val clipboard = LocalClipboardManager.current
    val clearedKey = "cleared:${user.username}:$roomId"
    val cleared = remember(roomId) { mutableStateOf<Long?>(graph.cache.prefs.getLong(clearedKey, 0L)) }
    // A clear runs in the hub's scope (RoomMenu), so it may end once its screen has gone and the room is open again: its cut reaches that screen too.
    DisposableEffect(clearedKey) {
        val saved = SharedPreferences.OnSharedPreferenceChangeListener { p, k -> if (k == clearedKey) cleared.value = p.getLong(k, 0L) }
        graph.cache.prefs.registerOnSharedPreferenceChangeListener(saved)
        onDispose { graph.cache.prefs.unregisterOnSharedPreferenceChangeListener(saved) }
    }
    var forwarding by remember { mutableStateOf<ChatMessage2?>(null) }
    var notice by remember(roomId) { mutableStateOf<String?>(null) }
    val online by graph.onlineContacts.collectAsState()
    val key by remember(roomId) { graph.keys.roomWrapper(roomId) }.collectAsState()
    // A refused send (sendSecureMessage) is told in its room until the next one or a later notice; another room starts clear.
    val store = graph.store.localStore as SealedRoomStore
    val sendError = store.lastError
    // Cancelled once this screen is gone (Back, a recreate): a notice that comes later leaves the next screen's refused send alone.
    val screen = rememberCoroutineScope()
    // A notice (a forward's outcome, the key reset) takes the place of the refused send before it.
    val tell: (String?) -> Unit = { if (screen.isActive) sendError.value = null; notice = it }
    LaunchedEffect(roomId) {
        sendError.value = null
        graph.contactChanges.collect { if (it is Room && it.room == roomId) pushEvents.post(roomId) }
    }
    // A channel's messages are sealed with its room key; the line tells how far its setup is, and
    // a key that comes (or changes) while the room is open reloads it, so it reads what came sealed.
    val keyLine = if (roomId.startsWith("d/")) null else when (val k = key) {
        LoadingState -> "Setting up this encrypted conversation…"
        AwaitingKeyState -> "Waiting for the other side to come online — the key holder lets you in."
        is ErrorState -> "Encryption setup failed (${k.reason})."
        else -> null
    }
    val peer = room.contact?.takeIf { room.isDirect }?.username
    // One player for the room's voice cards, so a card's Play stops the one playing.
    val player = remember { AudioPlayer() }
    DisposableEffect(player) { onDispose { player.release() } }
    RoomScreen(
        roomId = roomId, title = room.title ?: roomId,
        subtitle = sendError.value?.takeIf { store.errorRoom.value == roomId }?.let { "Not sent ($it)." } ?: notice ?: keyLine ?: if (peer != null && peer in online) "online" else null,
        kind = room.kind ?: ContactSource.DM, repository = graph.store, senderId = "uid${user.uid}",
        account = { graph.signedInSession },
        onBack = onBack, pushEvents = pushEvents, reloadKey = (key as? ReadyState)?.key, onOpenMessage = {}, composerAccessory = null,
        onCopyMessage = { clipboard.setText(AnnotatedString(replyBody(it.text))) },
        titleActions = {
            actions(pushEvents)
            RoomMenu(graph, room, { cleared.value = it }) { tell(if (it) "Room key reset." else null) }
        },
        hideBeforeTimestamp = cleared.value ?: 0L,
        onDeleteMessage = { m ->
            // A message the server keeps (not the sender's) stays there; the local history's copy
            // goes too. RoomScreen runs no load while this runs, so none brings the message back.
            graph.refresher.submit(DrawOrDeleteAction(0, m.seq, roomId))
            runCatching { graph.discussion.deleteMessage(m.seq, roomId) }
        },
        onRetryMessage = {}, onEditMessage = {}, onForwardMessage = { forwarding = it },
        messageFooter = {}, showEarlierButton = true, attachmentContent = { RoomMedia(graph, roomId, it, player) },
    )
    // Forwards take turns, so one picked while the one before is on its way reaches its room after it.
    val forwards = remember(roomId) { Mutex() }
    forwarding?.let { message ->
        // The hub's scope sends it, so leaving the room (or a recreate) while it goes does not lose it.
        ForwardDialog(graph, graph.scope, roomId, message, forwards, onClose = { forwarding = null }, onDone = tell)
    }
}

/** Picks another room of the home for [message]; sends it there sealed (in [scope], in turn under [forwards]) and tells [onDone] how it went. */
@Composable
private fun ForwardDialog(
    graph: DwGraph, scope: CoroutineScope, roomId: String, message: ChatMessage2, forwards: Mutex, onClose: () -> Unit, onDone: (String) -> Unit,
) {
    val targets by produceState(emptyList<ContactEntry>()) {
        value = graph.contactCache.home().contacts.filter { it.roomId != roomId }
    }
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onClose) { ButtonContent.CancelRoomButton(this) } },
        title = { Text("Forward to") },
        text = {
            Column {
                for (target in targets) {
                    TextButton(onClick = {
                        onClose()
                        // One waiting its turn goes only while the account that picked it is signed in: the seal takes whoever is then.
                        val user = graph.signedInSession
                        scope.launch {
                            val result = forwards.withLock {
                                if (graph.signedInSession != user) return@launch
                                graph.feed.sendMessage(target.roomId, message.text, UUID.randomUUID().toString())
                            }
                            onDone(if (result is Failure) "Not forwarded (${result.reason})." else "Forwarded to ${target.displayLabel}.")
                        }
                    }) { Text(target.displayLabel) }
                }
            }
        },
    )
}

/**
 * The room's menu: "Clear chat history" (after a confirm, the room shows no message up to now and
 * its local history goes: [ClearedRoomSaver]) and, in a channel, "Reset key" (a new room key for
 * the members: ContactsManager.rotateKey; [onReset] gets whether it took).
 */
@Composable
private fun RoomMenu(graph: DwGraph, room: RoomRequest, onCleared: (Long?) -> Unit, onReset: (Boolean) -> Unit) {
    var open by remember { mutableStateOf(false) }
    var confirm by remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = { open = true }, modifier = Modifier.semantics { contentDescription = "Room actions" }) { Text("⋮") }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            DropdownMenuItem(text = { Row { ButtonContent.ClearHistoryButton(this) } }, onClick = {
                open = false
                confirm = true
            })
            if (!room.roomId.startsWith("d/")) {
                DropdownMenuItem(text = { Row { ButtonContent.ResetKeyButton(this) } }, onClick = {
                    open = false
                    // In the hub's scope, as the clear: a recreate while the reset waits for the room's setup does not lose it.
                    // The account is taken at the tap, so the reset waits for its own entry and is not another account's.
                    val user = graph.currentUser().username
                    graph.scope.launch { onReset(graph.keys.rotateKey(10_000, room.roomId, user)) }
                })
            }
        }
    }
    if (confirm) AlertDialog(
        onDismissRequest = { confirm = false },
        confirmButton = {
            TextButton(onClick = {
                confirm = false
                // Up to the newest message's time: messages carry the server's clock, not the device's. The
                // room's snapshot holds plain messages too, which the local history does not keep. The hub's
                // scope runs it, so a recreate while the snapshot comes does not lose the clear; the saver is made
                // first, so a sign-out (and another account's sign-in) meanwhile does not take the cut from this account.
                val latest = mutableStateOf<Long?>(null)
                val save = ClearedRoomSaver(graph.cache, room, false, graph, latest)
                graph.scope.launch {
                    val newest = runCatching { graph.feed.syncRoom(room.roomId).messages.lastOrNull()?.timestampMs }.getOrNull()
                        ?: graph.history.loadOlder(room.roomId, null, 1, null).lastOrNull()?.ts
                    save(newest ?: System.currentTimeMillis())
                    onCleared(latest.value)
                }
            }) { ButtonContent.ClearButton(this) }
        },
        dismissButton = { TextButton(onClick = { confirm = false }) { ButtonContent.CancelHistoryButton(this) } },
        text = { Text("Clear this chat's history on this device?") },
    )
}
