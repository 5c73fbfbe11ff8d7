@file:JvmName("ChatRoomScreen")
package app.account

import app.calls.ui.CallActions
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.chat.ui2.showTelegramScreen
import app.chat2.ScanContactDialog
import app.contacts.DwGraph
import app.contacts.SessionSnapshot
import app.push.PushEvents
import app.data.ServerInbox
import app.settings.ChatListOptions
import app.telegram.ReadyInfo
import app.ui.ChatListScreen
import app.ui.ConnectionState
import androidx.compose.runtime.collectAsState
import chat.model.ContactSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The signed-in root: [session]'s home on the own server ([ServerHome]); its TDLib shell opens on
 * the tab held in [navState].
 */
@Composable
internal fun MainContent(graph: DwGraph, session: SessionSnapshot, navState: MutableState<Int>) {
    ServerHome(graph, navState)
}

/**
 * The own server's chat list; a tapped room opens in RoomScreen. "Link Telegram" opens TDLib's
 * sign-in and then its shell ([MainScreen]); a tapped TDLib chat opens in that shell. Back
 * returns here.
 */
@Composable
internal fun ServerHome(graph: DwGraph, navState: MutableState<Int>) {
    val inbox = graph.contactCache
    val options = remember { ChatListOptions() }
    var refreshKey by remember { mutableStateOf(0) }
    var hiddenRooms by remember { mutableStateOf(graph.cache.getHiddenRooms(graph.currentUser().username)) }
    var open by remember { mutableStateOf<RoomRequest?>(null) }
    var telegramOpen by remember { mutableStateOf(false) }
    val telegramLinked = graph.inbox.authStateFlow.collectAsState().value is ReadyInfo
    // The TDLib chat the shell opens on; a log-out drops it, so the next sign-in opens the shell with none.
    var telegramChat by remember(telegramLinked) { mutableStateOf<TelegramOverlay.Chat?>(null) }
    var newChat by remember { mutableStateOf(false) }
    // The query "Add contact" opens with; null while it is closed.
    var addContact by remember { mutableStateOf<String?>(null) }
    var addingByCode by remember { mutableStateOf(false) }
    var addingByPhone by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // A contact's move to a folder goes to the server, then the list reloads. Moves take turns, so one picked while the
    // one before is on its way reaches the server after it; a turn meanwhile cancels neither, as with an own room's send.
    // One waiting its turn goes only while the account that picked it is signed in: the request takes the token stored then.
    val moves = remember { Mutex() }
    val change: (suspend () -> Unit) -> Unit = { block ->
        val user = graph.signedInSession
        scope.launch(NonCancellable) { moves.withLock { if (graph.signedInSession == user) runCatching { block() } }; refreshKey++ }
    }
    BackHandler(enabled = open != null || telegramOpen) {
        open = null
        telegramOpen = false
    }
    val room = open
    // The list leaves the screen while a room is open; its saved state (the tab) comes back with it.
    val listState = rememberSaveableStateHolder()
    when {
        telegramOpen && telegramLinked -> MainScreen(graph, navState.value, telegramChat)
        // Once signed in the shell above takes its place; closing before that returns home.
        telegramOpen -> showTelegramScreen(graph.inbox, onClose = { telegramOpen = graph.inbox.authStateFlow.value is ReadyInfo })
        // Keyed by the room and the account: its saved launchers (Attach's picker, Call's permission prompt), whose answer
        // may come after a turn, are then this room's and not the next room opened in this place, nor the same room's (a
        // DM's peer) of the next account signed in.
        room != null -> key(room.roomId, graph.signedInSession) { OwnRoomScreen(graph, room, onBack = { open = null }) { roomPush ->
            ReportRoomAction(graph, room)
            room.contact?.takeIf { room.isDirect }?.let { CallActions(graph, it.username) }
            AttachAction(graph, room.roomId) { roomPush.post(room.roomId) }
        } }
        else -> listState.SaveableStateProvider("home") { ChatListScreen(
            inbox, onOpen = {
                val chatId = ROOM_PATH_PATTERN.matchEntire(it.roomId)?.groupValues?.get(1)?.toLong()
                if (it.roomKind == ContactSource.TELEGRAM && chatId != null) {
                    telegramChat = TelegramOverlay.Chat(chatId, it.displayLabel)
                    telegramOpen = true
                } else open = RoomRequest(it, it.roomId, it.isContact, it.displayLabel, it.roomKind)
            }, onNewChat = { newChat = true }, onAddContact = { addContact = "" }, options = options,
            modifier = Modifier, refreshKey = refreshKey, mutualUsernames = emptySet(),
            onCreateFolder = { name -> scope.launch { graph.loadContactFolder({ refreshKey++ }, name) } },
            onDeleteFolder = { folder -> scope.launch { graph.delayedCallback({ refreshKey++ }, folder) } },
            onMoveToFolder = { chat, folder -> change { graph.folderStore().moveContact(chat.username, folder) } },
            telegramLinked = telegramLinked,
            onLinkTelegram = {
                telegramChat = null
                telegramOpen = true
            },
            onUnlinkTelegram = { scope.launch { graph.inbox.logOutAndClose() } },
            // A load cut short by the tab's next one (its cancellation) is no failure: it writes nothing over the list.
            loadTelegram = { runCatching { Pair(graph.inbox.loadTelegramChats(), ConnectionState.LOADED) }.getOrElse { if (it is CancellationException) throw it; Pair(emptyList(), ConnectionState.FAILED) } }, hiddenRooms = hiddenRooms,
            onLeave = { chat ->
                graph.cache.hideRoom(chat.roomKey, graph.currentUser().username)
                hiddenRooms = graph.cache.getHiddenRooms(graph.currentUser().username)
            },
        ) }
    }
    if (newChat) NewChatDialog(
        graph,
        onOpen = { newChat = false; open = it },
        onAddContact = { newChat = false; addContact = it },
        onDismiss = { newChat = false },
    )
    addContact?.let { query ->
        AddContactDialog(graph, query, onAdded = { addContact = null; refreshKey++ }, onScan = { addContact = null; addingByCode = true }, onPhone = { addContact = null; addingByPhone = true }) { addContact = null }
    }
    // Add contact by their SuperTelegram code (scanned, from an image or typed): their chat opens in the shell.
    if (addingByPhone) PhoneContactDialog(graph) { addingByPhone = false; refreshKey++ }
    // Keyed by the account: its saved image picker, whose answer may come after a turn, is then this account's and not
    // the next account's signed in here.
    if (addingByCode) key(graph.currentUser().username) { ScanContactDialog(graph.telegram, onDismiss = { addingByCode = false }) { chatId, title ->
        addingByCode = false
        telegramChat = TelegramOverlay.Chat(chatId, title)
        telegramOpen = true
    } }
}

/** The room's Report action (ButtonContent's labels): a note on the room sent to the server (SendReportStep), and its outcome. */
@Composable
private fun ReportRoomAction(graph: DwGraph, room: RoomRequest) {
    var open by remember { mutableStateOf(false) }
    val note = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // An opening tells no outcome of an earlier report; the note stays as typed.
    TextButton(onClick = { open = true; message.value = "" }) { ButtonContent.ReportButton(this) }
    if (open) AlertDialog(
        onDismissRequest = { open = false },
        confirmButton = {
            TextButton(onClick = { scope.launch { SendReportStep(graph, room, note, message)() } }) { ButtonContent.SendButton(this) }
        },
        dismissButton = { TextButton(onClick = { open = false }) { ButtonContent.CancelButton(this) } },
        title = { Text(room.title ?: room.roomId) },
        text = {
            Column {
                OutlinedTextField(value = note.value, onValueChange = { note.value = it })
                if (message.value.isNotEmpty()) Text(message.value)
            }
        },
    )
}

/** Writes [value] into [state]. */
fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** The key of a TDLib chat's room on the chat screen, "tg/" and the chat id (see GroupCallScreenKt.showGroupCall). */
@JvmField
val ROOM_PATH_PATTERN = Regex("^tg/(-?\\d+)$")
