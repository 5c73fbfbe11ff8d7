@file:JvmName("GroupCallScreenKt")
package app.chat.ui2

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.account.ChatContentLambda
import app.account.GroupPickerState
import chat.model.ChatMessage2
import chat.model.ContactSource
import chat.model.MessageMedia
import chat.model.SendResult
import app.contacts.DwGraph
import app.media3.AudioPlayer
import app.media3.PlayerState
import app.telegram.ChatSyncJob
import app.telegram.IdleState
import app.telegram.Refused
import app.telegram.SessionState
import app.telegram.SyncRoomJob
import app.telegram.TelegramRepository
import app.ui.ChatScreen
import app.ui.isOwnMessage
import app.chat2.TelegramMessageMedia
import app.chat2.rejectionMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Shows the Telegram chat screen for the given chat.
 */
@Composable
fun showGroupCall(
    graph: DwGraph,
    chatId: Long,
    title: String,
    onBack: () -> Unit,
    raiseCover: (@Composable () -> Unit) -> Unit,
    groupCallFlow: GroupPickerState,
) {
    val context: Context = LocalContext.current
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    // One player per screen, shared by the media viewer and all inline controls. It is released
    // when the screen leaves composition.
    val audioPlayer = remember { AudioPlayer() }
    DisposableEffect(Unit) {
        onDispose { audioPlayer.release() }
    }
    val chatIdState: MutableState<Long> = remember { mutableStateOf(chatId) }
    val titleState: MutableState<String> = remember { mutableStateOf(title) }
    // For example, chat id 42 gives "tg/42". The session helpers parse the room back out of this
    // key.
    val chatKey = "tg/" + longValueOf(chatIdState)
    // Keyed on the chat id, so a different chat starts with fresh status, count, paging and dialog
    // state.
    val statusText = remember(chatIdState.value) { mutableStateOf<String?>(null) }
    // Initial history size. Both the load below and the sync job read it, so growing it also
    // widens later syncs.
    val countState: MutableState<Int> = remember(chatIdState.value) { mutableStateOf(50) }
    val loadingOlder = remember(chatIdState.value) { mutableStateOf(false) }
    val reachedEnd = remember(chatIdState.value) { mutableStateOf(false) }
    // True while another screen is raised over this chat.
    val coverRaised: MutableState<Boolean> = remember { mutableStateOf(false) }
    val client = graph.telegram
    val hasUser = client.calls.activeCall.collectAsState().value != null
    val hasGroupCall = groupCallFlow.selectedGroup.value != null
    val lifecycleOwner = LocalLifecycleOwner.current
    // Re-runs whenever the chat, the cover flag, the active call or the selected group changes.
    // hasUser and hasGroupCall are only keys here, so the sync job is re-enqueued as soon as a
    // call starts or ends. The dispose block is empty because the next run enqueues the replacing
    // job.
    DisposableEffect(chatIdState.value, coverRaised.value, hasUser, hasGroupCall) {
        updateCallState(lifecycleOwner, graph, groupCallFlow, coverRaised, chatIdState, countState)
        onDispose { }
    }
    // Re-checks on every lifecycle event, so dropping below STARTED moves the chat to the other
    // job until it is started again; leaving the screen (Back, a tab) closes the chat too.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, _ ->
            updateCallState(lifecycleOwner, graph, groupCallFlow, coverRaised, chatIdState, countState)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            client.chatLoader.queue.enqueue(ChatSyncJob(1, chatIdState.value, null, client.chatLoader))
        }
    }
    // Each new message of this chat syncs it again, so one that arrives while it is open is viewed;
    // while it is hidden (stopped, covered, in a call) it stays closed, as updateCallState decides.
    LaunchedEffect(chatKey) { client.imageLoader.forRoom(chatKey).collect { updateCallState(lifecycleOwner, graph, groupCallFlow, coverRaised, chatIdState, countState) } }
    // Loads once per chat id with the count at launch time. Later changes to countState do not
    // relaunch this.
    LaunchedEffect(chatIdState.value) {
        graph.telegram.chatLoader.loadHistory(chatIdState.value, countState.value)
    }
    // A refusal shows in the status line, as the composer's sends do; a send taken clears the line only as its pick
    // found it (a later send's refusal told meanwhile stays).
    val told: () -> (SendResult) -> Unit = {
        val shown = statusText.value
        { result -> rejectionMessage(result).let { if (it != null || statusText.value == shown) statusText.value = it } }
    }
    val pickMedia = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) graph.telegram.sendPhoto(chatIdState.value, uri, told())
    }
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) graph.telegram.sendFile(context, chatIdState.value, uri, onResult = told())
    }
    // Null unless selfId is positive. For example, 7 gives "uid7". With null, the own-message
    // check receives no id.
    val uid = client.selfId.takeIf { it > 0L }?.let { "uid" + it }

    val showMenu = remember(chatIdState.value) { mutableStateOf(false) }
    val menuMessage = remember(chatIdState.value) { mutableStateOf<ChatMessage2?>(null) }
    val showDetails = remember(chatIdState.value) { mutableStateOf(false) }
    val editTarget = remember(chatIdState.value) { mutableStateOf<ChatMessage2?>(null) }
    val editText = remember(chatIdState.value) { mutableStateOf<String?>(null) }
    // The last Edit's fetch: a later Edit cancels it, so a late answer opens no bar over the later one's.
    val editFetch = remember(chatIdState.value) { mutableStateOf<Job?>(null) }
    val sessionMessage = remember(chatIdState.value) { mutableStateOf<ChatMessage2?>(null) }
    val sessionState = remember(chatIdState.value) { mutableStateOf<SessionState?>(null) }
    // Not keyed on the chat id, unlike its neighbours. Only the dialog dismiss and the update's
    // finally block reset it.
    val sessionBusy = remember { mutableStateOf(false) }
    val sessionError = remember(chatIdState.value) { mutableStateOf<String?>(null) }
    val resultMessageId = remember(chatIdState.value) { mutableStateOf<Long?>(null) }
    val replyTo = remember(chatIdState.value) { mutableStateOf<ChatMessage2?>(null) }
    // Back clears a pending reply only while one is set. Otherwise the press falls through to the
    // outer handler.
    BackHandler(enabled = replyTo.value != null) { replyTo.value = null }
    val selection = remember(chatIdState.value) { mutableStateOf(emptyList<Long>()) }
    // The edit bar closed (saved or cancelled): the chat reloads, so a saved edit shows.
    LaunchedEffect(editTarget.value) { if (editTarget.value == null) client.imageLoader.post(chatKey) }

    // Sets the flag before raising the cover, which re-keys the call-state effect and switches
    // away from the full sync.
    val openCover: (@Composable () -> Unit) -> Unit = { content ->
        coverRaised.value = true
        raiseCover {
            // Dropping the cover (Back) clears the flag, so the chat is synced and read again.
            DisposableEffect(Unit) { coverRaised.value = true; onDispose { coverRaised.value = false } }
            content()
        }
    }
    val openUser: (Long) -> Unit = { userId ->
        openCover { UserProfileScreen(graph, userId, openCover) }
    }
    val membersScreen: @Composable () -> Unit = { ChatMembersScreen(graph, openCover) }
    val profileScreen: @Composable () -> Unit = {
        ChatProfileScreen(graph, openCover, openUser, membersScreen, chatIdState.value, titleState.value)
    }
    val mediaScreen: @Composable () -> Unit = { ChatMediaScreen(graph, openCover, chatIdState.value) }
    val searchScreen: @Composable () -> Unit = { ChatSearchScreen(graph, openCover) }
    val infoScreen: @Composable () -> Unit = {
        ChatInfoScreen(graph, openCover, chatIdState.value, titleState.value)
    }
    val openMedia: (MessageMedia) -> Unit = { media ->
        openCover { MediaViewerScreen(graph, openCover, chatIdState.value, audioPlayer, media) }
    }
    val loadMoreContent: @Composable () -> Unit = {
        (ChatContentLambda(scope, loadingOlder, graph, countState, reachedEnd, statusText, chatIdState) as @Composable () -> Unit)()
    }

    Column(Modifier.fillMaxSize()) {
        Box(Modifier.weight(1f)) {
            ChatScreen(
                chatKey,
                titleState.value,
                null,
                ContactSource.TELEGRAM,
                graph.store,
                null,
                uid,
                onBack,
                null,
                graph.telegram.imageLoader,
                intValueOf(countState),
                { text: String -> clipboard.setText(AnnotatedString(text)) },
                // In a lambda of its own, so the edit bar's states, read inside, recompose it.
                { (ChatContentLambda(graph, editTarget, editText, scope, replyTo, statusText, chatIdState) as @Composable () -> Unit)() },
                { message: ChatMessage2 -> replyTo.value = message },
                { AttachmentBar(context, graph, pickMedia, pickFile, showMenu, chatIdState.value) },
                null,
                0L,
                null,
                { message: ChatMessage2 ->
                    selectSession(graph, chatKey, scope, sessionMessage, sessionState, sessionError, message)
                },
                { message: ChatMessage2 ->
                    menuMessage.value = message
                    showMenu.value = true
                },
                { ids: List<Long> ->
                    // A reply to a deleted message, or its open edit bar, goes with it, as with the menu's delete.
                    if (replyTo.value?.messageId in ids) replyTo.value = null
                    if (editTarget.value?.messageId in ids) {
                        editTarget.value = null
                        editText.value = null
                    }
                    scope.launch {
                        // Selection is cleared only after TDLib did the delete. Either way the chat reloads, as the
                        // dialog's delete does: a refusal brings back what the screen took off, and a success drops
                        // what a reload meanwhile brought back.
                        if (graph.telegram.chatHelper.deleteMessages(chatIdState.value, ids)) selection.value = emptyList()
                        graph.telegram.imageLoader.post(chatKey)
                    }
                },
                { ids: List<Long> -> selection.value = ids },
                { media: MessageMedia -> openMedia(media) },
                {},
                { media: MessageMedia -> PlaybackControls(graph.telegram, audioPlayer, media) },
                null,
                graph.telegram.mediaContent(),
                graph.telegram.replyContent(),
                chatHeader(graph.telegram, chatKey, titleState.value),
                intValueOf(countState),
                true,
                false,
                { openCover(infoScreen) },
                // The title bar shows AttachmentBar: photo, file, location and the chat's menu.
                true,
                loadMoreContent,
                resultMessageId.value,
                messageMedia = { message: ChatMessage2 -> TelegramMessageMedia(graph.telegram, message) },
            )
        }
        val text = statusText.value
        if (text != null) {
            Text(
                text,
                Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 2.dp),
                color = MaterialTheme.colorScheme.error,
                fontSize = 11.sp,
            )
        }
    }

    if (showMenu.value) {
        val message = menuMessage.value
        // False when no message is held.
        val ownMessage = menuMessage.value.let { it != null && isOwnMessage(it, uid) }
        MessageMenu(
            message,
            ownMessage,
            { target: ChatMessage2 -> editFetch.value?.cancel(); editFetch.value = editMessage(graph, scope, chatIdState.value, target, editTarget, editText, statusText) },
            { groupCallFlow.selectedGroup.value = chatIdState.value },
            {
                showMenu.value = false
                menuMessage.value = null
                openCover(profileScreen)
            },
            { target: ChatMessage2 ->
                menuMessage.value = target
                showDetails.value = true
            },
            { target: ChatMessage2 ->
                if (replyTo.value == target) replyTo.value = null
                if (editTarget.value == target) {
                    editTarget.value = null
                    editText.value = null
                }
                scope.launch {
                    // The returned text replaces the status line. Null hides it, because the line
                    // below is drawn only for non-null text.
                    statusText.value = graph.telegram.chatHelper.deleteMessage(chatIdState.value, target)
                }
            },
            { target: ChatMessage2 ->
                selectSession(graph, chatKey, scope, sessionMessage, sessionState, sessionError, target)
            },
            {
                showMenu.value = false
                // Only the menu flag is cleared here. menuMessage stays set.
                menuMessage.value?.let { groupCallFlow.forward(it) }
            },
            {
                showMenu.value = false
                menuMessage.value = null
                openCover(mediaScreen)
            },
            {
                showMenu.value = false
                menuMessage.value = null
                openCover(searchScreen)
            },
            { openCover { SecretChatCover(graph, chatIdState.value) } },
            // An opening tells no refusal of the lookup before; an open bot chat stays.
            { graph.inbox.pendingD.value.state.run { if (value is Refused) value = IdleState }; openCover { BotCover(graph) } },
            {
                showMenu.value = false
                menuMessage.value = null
            },
            graph,
            chatIdState.value,
        )
    }

    // The details sheet shares menuMessage with the menu, so clearing it in either place closes
    // both.
    val detailsMessage = menuMessage.value
    if (showDetails.value && detailsMessage != null) {
        MessageDetailsSheet(
            graph.telegram.currentUser.value,
            longValueOf(chatIdState),
            detailsMessage.messageId,
        ) {
            showDetails.value = false
            menuMessage.value = null
        }
    }

    if (sessionMessage.value != null) {
        val active = sessionState.value?.active ?: false
        // Shown as loading until loadSession returns and while an update runs. active defaults to
        // false meanwhile.
        val loading = sessionBusy.value || sessionState.value == null
        // A reply to the message being deleted, or its open edit bar, goes with it, as with the menu's delete.
        val delete = { enabled: Boolean ->
            if (replyTo.value?.messageId == sessionMessage.value?.messageId) replyTo.value = null
            if (editTarget.value?.messageId == sessionMessage.value?.messageId) {
                editTarget.value = null
                editText.value = null
            }
            // In the TDLib side's scope, as the edit bar's save: Back while the delete waits for Telegram does not lose it.
            updateSession(graph, chatKey, graph.telegram.scope, sessionMessage, sessionBusy, sessionError, resultMessageId, enabled)
        }
        SessionDialog(
            active,
            loading,
            sessionError.value,
            { delete(true) },
            { delete(false) },
            {
                // Closes the dialog even if an update is still running. That update's finally
                // block sets busy to false again.
                sessionBusy.value = false
                sessionMessage.value = null
            },
        )
    }
}

/**
 * Selects a message and loads its session state.
 */
fun selectSession(
    graph: DwGraph,
    str: String,
    scope: CoroutineScope,
    selectedState: MutableState<ChatMessage2?>,
    sessionState: MutableState<SessionState?>,
    errorState: MutableState<String?>,
    message: ChatMessage2,
) {
    val helper = graph.telegram.chatHelper
    val userId = message.clientId
    // An unparseable room key leaves everything untouched, so no dialog opens.
    val ref = helper.parseRoom(str, userId) ?: return
    selectedState.value = message
    // Cleared before the load, so the dialog shows loading rather than the previous message's
    // session.
    sessionState.value = null
    errorState.value = null
    scope.launch {
        // Only while the dialog still shows [message]: one closed meanwhile may have opened on another message.
        graph.telegram.chatHelper.loadSession(ref).let { if (selectedState.value == message) sessionState.value = it }
    }
}

/**
 * Updates the session of the selected message.
 */
fun updateSession(
    graph: DwGraph,
    str: String,
    scope: CoroutineScope,
    selectedState: MutableState<ChatMessage2?>,
    busyState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    resultState: MutableState<Long?>,
    enabled: Boolean,
) {
    // Does nothing when no message is selected or its room cannot be parsed.
    val value = selectedState.value ?: return
    val ref = graph.telegram.chatHelper.parseRoom(str, value.clientId) ?: return
    scope.launch {
        busyState.value = true
        try {
            // On success the selection is cleared, which closes the dialog. On failure it stays
            // open with the exception message. Both only while the dialog still shows [value]: one
            // closed meanwhile (Back) may have opened on another message.
            resultState.value = graph.telegram.chatHelper.setSessionActive(ref, enabled, value)
            if (selectedState.value == value) selectedState.value = null
            graph.telegram.imageLoader.post(str)
        } catch (e: Exception) {
            if (selectedState.value == value) errorState.value = e.message
        } finally {
            // Not while the dialog shows another message: its own delete may be running.
            if (selectedState.value.let { it == null || it == value }) busyState.value = false
        }
    }
}

/**
 * Converts the state value to an int.
 */
fun intValueOf(state: MutableState<Int>): Int = state.value

/**
 * Sets the flag state.
 */
fun setFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * Converts the state value to a long.
 */
fun longValueOf(state: MutableState<Long>): Long = state.value

/**
 * Opens the chat history while the chat is visible and closes it otherwise.
 */
fun updateCallState(
    lifecycleOwner: LifecycleOwner,
    graph: DwGraph,
    groupCallFlow: GroupPickerState,
    flagState: MutableState<Boolean>,
    chatIdState: MutableState<Long>,
    countState: MutableState<Int>,
) {
    // Ready only when no cover is raised, no group is selected, the lifecycle is at least STARTED
    // and no call is active. Either branch enqueues a job, so every call adds one to the queue,
    // including repeats from lifecycle events.
    val active = !flagState.value && groupCallFlow.selectedGroup.value == null
    val started = lifecycleOwner.lifecycle.currentState >= Lifecycle.State.STARTED
    val hasCall = graph.telegram.calls.activeCall.value != null
    val ready = active && started && !hasCall
    val client = graph.telegram
    if (ready) {
        val repo = client.chatLoader
        val chatId = chatIdState.value
        val count = intValueOf(countState)
        // Runs only under the client it was asked under: one still queued at a log-out would open and read the next
        // account's chat of the same id (a private chat's id is its user's).
        val session = client.client
        repo.queue.enqueue { if (client.client === session) SyncRoomJob(count, chatId, null, repo)() }
    } else {
        val repo = client.chatLoader
        val chatId = chatIdState.value
        repo.queue.enqueue(ChatSyncJob(1, chatId, null, repo))
    }
}

/**
 * Plays or pauses the playback of a media item.
 */
@Composable
fun PlaybackControls(client: TelegramRepository, player: AudioPlayer, media: MessageMedia) {
    val scope = rememberCoroutineScope()
    // These three states are keyed on the file id, so a different media item starts unloaded and
    // without error. The loaded path is saved, so a row scrolled out of the list and back still
    // knows it is the one playing.
    val loadedPath = rememberSaveable(media.fileId) { mutableStateOf<String?>(null) }
    val loading = remember(media.fileId) { mutableStateOf(false) }
    val hasError = remember(media.fileId) { mutableStateOf(false) }
    // A download under way goes on, and plays, when the chat scrolls the note away.
    PinWhile(loading.value)
    val state = player.state.collectAsState()
    // Current only when this item's downloaded path is the one the player holds. Another item
    // playing shows Play here.
    val isCurrent = loadedPath.value != null && state.value.path == loadedPath.value
    val playing = isCurrent && state.value.status == PlayerState.PLAYING
    // The player could not play this item's file (missing or damaged): shown as a download's error.
    val failed = isCurrent && state.value.status == PlayerState.FAILED
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primary)
                .clickable(enabled = !loading.value && !hasError.value && !failed) {
                    // Once loaded and current, taps only toggle. The download runs again only when
                    // this item is not the player's current path. A resume is a tap to play too: a
                    // download asked for before it plays nothing.
                    if (isCurrent) {
                        if (!playing) ++player.taps
                        player.toggle()
                    } else {
                        // The last tap wins: a download that ends after another item's tap plays nothing.
                        val tap = ++player.taps
                        scope.launch {
                            loading.value = true
                            val path = client.downloadFile(media)
                            loading.value = false
                            // A null path marks an error, which disables the button for this file
                            // id until the key changes.
                            if (path == null) {
                                hasError.value = true
                            } else {
                                loadedPath.value = path
                                if (tap == player.taps) player.play(path)
                            }
                        }
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            if (loading.value) {
                CircularProgressIndicator(
                    Modifier.size(16.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = 2.dp,
                )
            } else if (playing) {
                Icon(Icons.Filled.Pause, contentDescription = "Pause", tint = MaterialTheme.colorScheme.onPrimary)
            } else {
                Icon(Icons.Filled.PlayArrow, contentDescription = "Play", tint = MaterialTheme.colorScheme.onPrimary)
            }
        }
        if (hasError.value || failed) {
            Text(
                "Couldn't play that.",
                Modifier.padding(start = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
            )
        }
    }
}
