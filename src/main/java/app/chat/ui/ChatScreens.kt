@file:JvmName("ChatScreens")
package app.chat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.OLDER_PAGE
import app.chat.content.LocationPoint
import app.chat.content.MediaAttachment
import app.media2.MediaCardParser
import app.chat.content.MediaLinkParser
import chat.model.ChatMessage2
import chat.model.ContactSource
import app.data.Config
import app.direct.DirectMessage
import app.direct.DirectMessages
import app.history.HistoryImport
import app.push.PushEvents
import app.rooms.RoomIds
import app.ui.AppTheme
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Composable
fun RoomScreen(
    roomId: String,
    title: String,
    subtitle: String? = null,
    kind: ContactSource,
    repository: Config,
    peerName: String? = null,
    senderId: String?,
    onBack: () -> Unit,
    historyImport: HistoryImport? = null,
    pushEvents: PushEvents,
    reloadKey: Any?,
    onOpenMessage: (ChatMessage2) -> Unit,
    composerAccessory: (@Composable () -> Unit)?,
    onCopyMessage: (ChatMessage2) -> Unit,
    titleActions: @Composable () -> Unit,
    searchQuery: String? = null,
    hideBeforeTimestamp: Long = 0L,
    modifier: Modifier = Modifier,
    onDeleteMessage: (suspend (ChatMessage2) -> Unit)?,
    onRetryMessage: (ChatMessage2) -> Unit,
    onReplyMessage: (ChatMessage2) -> Unit = {},
    onForwardMessage: (ChatMessage2) -> Unit = {},
    onEditMessage: ((ChatMessage2) -> Unit)? = null,
    messageFooter: @Composable () -> Unit,
    attachmentContent: (@Composable (MediaAttachment) -> Unit)? = null,
    onOpenLocation: ((LocationPoint) -> Unit)? = null,
    previewContent: (@Composable (MediaAttachment, Boolean) -> Unit)? = null,
    locationContent: (@Composable (Double, Double, Boolean) -> Unit)? = null,
    titleAvatar: (@Composable () -> Unit)? = null,
    pageSize: Int? = null,
    // Who sends (read at the tap and again at its turn): a send still waiting when another signs in goes no more.
    account: () -> Any? = { null },
    mergeHistory: Boolean = false,
    showEarlierButton: Boolean = false,
    onOpenInfo: (() -> Unit)? = null,
    showTitleActions: Boolean = true,
    listHeader: (@Composable () -> Unit)? = null,
    focusMessageId: Long? = null,
    messageMedia: (@Composable (ChatMessage2) -> Unit)? = null,
) {
    // A new id for each room. ChatContent uses it as the own id when senderId is null, and sends
    // carry it.
    val sessionId = remember(roomId) { UUID.randomUUID().toString() }
    // Keyed by roomId, so switching rooms starts from an empty list, and the first load replaces
    // it outright.
    val messages = remember(roomId) { mutableStateListOf<ChatMessage2>() }
    val members = remember(roomId) { mutableStateOf<List<String>>(emptyList()) }
    // Loads and deletes take turns, so a load fetched before a delete can't bring its message back. An
    // earlier page waits for a load under way too, so one tapped while the room first loads starts before what it shows.
    val turns = remember(roomId) { Mutex() }

    val scope = rememberCoroutineScope()

    // Each enter is paired with a leave for the same roomId, both on room change and on disposal.
    DisposableEffect(roomId) {
        ActiveRoom.enter(roomId)
        onDispose { ActiveRoom.leave(roomId) }
    }

    val directMessages =
        DirectMessages.messages.collectAsState().value.filter { it.roomId == roomId }

    // A change of reloadKey re-runs prepare and a full reload for the current room. The reload reads
    // the snapshot's span anew; the earlier pages shown are read again as well, so a room key that came
    // while the room was open opens what they showed sealed. A page size (a TDLib chat's, widened by Load earlier) reads
    // at least OLDER_PAGE more than the room shows, newer ones pushed past the page included.
    LaunchedEffect(roomId, reloadKey) {
        historyImport?.prepare(roomId)
        turns.withLock {
            val shown = messages.isNotEmpty()
            loadMessages(messages, mergeHistory, pageSize?.coerceAtLeast(messages.size + OLDER_PAGE), repository, roomId, members)
            val last = messages.lastOrNull()?.takeIf { shown } ?: return@withLock
            val again = runCatching { repository.loadBefore(roomId, last.seq, messages.size).messages }.getOrDefault(emptyList()).associateBy { "${it.clientId}-${it.uid}" }
            for (i in messages.indices) again["${messages[i].clientId}-${messages[i].uid}"]?.takeIf { it != messages[i] }?.let { messages[i] = it }
        }
    }
    // Keyed only on roomId, so the collector lives for the room. Every push event for it triggers
    // a reload, of as many messages as the room shows now (earlier ones loaded included, and those newer ones pushed past the page).
    val shownPage by rememberUpdatedState(pageSize)
    LaunchedEffect(roomId) {
        pushEvents.forRoom(roomId).collect {
            turns.withLock { loadMessages(messages, mergeHistory, shownPage?.coerceAtLeast(messages.size), repository, roomId, members) }
        }
    }
    LaunchedEffect(focusMessageId) {
        focusMessage(messages, focusMessageId)
    }

    val loadingEarlier = remember(roomId) { mutableStateOf(false) }
    val reachedStart = remember(roomId) { mutableStateOf(false) }
    val earlierError = remember(roomId) { mutableStateOf(false) }

    // Кнопку «ранее» прячем, если самое старое сообщение уже не новее границы отсечения.
    val oldest = messages.firstOrNull()
    // Example: with a cutoff of 1000 and an oldest message at 900, earlier history is already
    // behind the cutoff and the button is hidden. An empty list also hides it when a cutoff is
    // set.
    val earlierHidden =
        hideBeforeTimestamp > 0L && (oldest == null || oldest.timestampMs <= hideBeforeTimestamp)
    // After the start is reached, the notice stays only while there are messages, so it can say
    // there are none earlier.
    val earlierNotice: (@Composable () -> Unit)? =
        if (showEarlierButton && !earlierHidden && (messages.isNotEmpty() || !reachedStart.value)) {
            {
                EarlierMessagesNotice(
                    reachedStart = reachedStart.value,
                    archiveLoading = loadingEarlier.value,
                    loadError = earlierError.value,
                    onArchiveClick = {
                        scope.launch {
                            // The button is disabled while this flag is true, so taps during a
                            // load do not start a second one.
                            setFlag(loadingEarlier, true)
                            turns.withLock {
                                loadEarlierMessages(repository, roomId, messages, earlierError, reachedStart)
                            }
                            setFlag(loadingEarlier, false)
                        }
                    },
                )
            }
        } else {
            null
        }

    // A member matches the peer with or without a leading "@", ignoring case, so "@Alice" counts
    // for peerName "alice". A null peerName never matches.
    val isMember = remember(members.value, peerName) {
        peerName != null &&
            members.value.any {
                it.equals(peerName, ignoreCase = true) || it.equals("@$peerName", ignoreCase = true)
            }
    }
    val displayTitle = peerName ?: title

    // Reloading after the send makes the new message appear from the store rather than being added
    // locally.
    // Sends take turns, so a message sent while the one before is on its way reaches the room after it.
    val sends = remember(roomId) { Mutex() }
    val sendMessage: (String) -> Unit = { text ->
        val from = account()
        // Back while it is on its way does not cancel it, as with a delete: the message the user sent reaches the room.
        scope.launch(NonCancellable) {
            sends.withLock { if (account() == from) repository.send(roomId, text, sessionId) }
            turns.withLock { loadMessages(messages, mergeHistory, pageSize, repository, roomId, members) }
        }
    }
    // With no delete callback, null is passed on so ChatContent gets no delete action.
    val deleteMessage: ((ChatMessage2) -> Unit)? = if (onDeleteMessage == null) {
        null
    } else {
        { message ->
            // Back while it waits for a load does not cancel it: the message the user deleted goes from the server.
            scope.launch(NonCancellable) {
                turns.withLock {
                    onDeleteMessage(message)
                    // The message is removed locally only after the delete callback returns.
                    messages.remove(message)
                }
            }
        }
    }

    // A caller-supplied listHeader takes the place of the earlier-messages notice.
    ChatContent(
        title = title,
        subtitle = subtitle,
        titleIdentityKey = displayTitle,
        kind = kind,
        messages = messages,
        isMember = isMember,
        sessionId = sessionId,
        senderId = senderId,
        onBack = onBack,
        onSend = sendMessage,
        onOpenMessage = onOpenMessage,
        composerAccessory = composerAccessory,
        onCopyMessage = onCopyMessage,
        titleActions = titleActions,
        searchQuery = searchQuery,
        hideBeforeTimestamp = hideBeforeTimestamp,
        modifier = modifier,
        onDeleteMessage = deleteMessage,
        onRetryMessage = onRetryMessage,
        directMessages = directMessages,
        onReplyMessage = onReplyMessage,
        onForwardMessage = onForwardMessage,
        onEditMessage = onEditMessage,
        messageFooter = messageFooter,
        attachmentContent = attachmentContent,
        onOpenLocation = onOpenLocation,
        previewContent = previewContent,
        locationContent = locationContent,
        titleAvatar = titleAvatar,
        onOpenInfo = onOpenInfo,
        showTitleActions = showTitleActions,
        listHeader = listHeader ?: earlierNotice,
        messageMedia = messageMedia,
    )
}

fun setFlag(
    flag: MutableState<Boolean>,
    value: Boolean,
) {
    flag.value = value
}

@Composable
fun ChatContent(
    title: String,
    subtitle: String?,
    titleIdentityKey: String,
    kind: ContactSource,
    messages: List<ChatMessage2>,
    isMember: Boolean,
    sessionId: String,
    senderId: String?,
    onBack: () -> Unit,
    onSend: (String) -> Unit,
    onOpenMessage: (ChatMessage2) -> Unit = {},
    composerAccessory: (@Composable () -> Unit)?,
    onCopyMessage: (ChatMessage2) -> Unit,
    titleActions: (@Composable () -> Unit)? = null,
    searchQuery: String? = null,
    hideBeforeTimestamp: Long = 0L,
    modifier: Modifier = Modifier,
    onDeleteMessage: ((ChatMessage2) -> Unit)? = null,
    onRetryMessage: ((ChatMessage2) -> Unit)? = null,
    directMessages: List<DirectMessage> = emptyList(),
    onReplyMessage: (ChatMessage2) -> Unit = {},
    onForwardMessage: (ChatMessage2) -> Unit = {},
    onEditMessage: ((ChatMessage2) -> Unit)? = null,
    messageFooter: @Composable () -> Unit,
    attachmentContent: (@Composable (MediaAttachment) -> Unit)?,
    onOpenLocation: ((LocationPoint) -> Unit)? = null,
    previewContent: (@Composable (MediaAttachment, Boolean) -> Unit)?,
    locationContent: (@Composable (Double, Double, Boolean) -> Unit)?,
    titleAvatar: (@Composable () -> Unit)? = null,
    onOpenInfo: (() -> Unit)? = null,
    showTitleActions: Boolean = true,
    listHeader: (@Composable () -> Unit)? = null,
    messageMedia: (@Composable (ChatMessage2) -> Unit)? = null,
) {
    val colors = AppTheme.colors
    // Telegram rooms get a gradient. Watch and all other kinds get a solid color.
    val background = if (kind == ContactSource.TELEGRAM) {
        Modifier.background(Brush.verticalGradient(colors.telegramGradient))
    } else {
        val color = when (kind) {
            ContactSource.WATCH -> colors.watchBackground
            else -> colors.background
        }
        Modifier.background(color)
    }
    // Without a senderId, outgoing messages are recognised by this screen's session id.
    val myId = senderId ?: sessionId

    val draft = remember { mutableStateOf("") }
    val replyTarget = remember { mutableStateOf<ChatMessage2?>(null) }
    // A message deleted, or taken back to be edited, is no longer one to reply to.
    val delete = onDeleteMessage?.let { d -> { m: ChatMessage2 -> if (replyTarget.value == m) replyTarget.value = null; d(m) } }
    val listState = rememberLazyListState()

    // The cutoff is strict: a message at exactly hideBeforeTimestamp is hidden, consistent with
    // earlierHidden using <=.
    var visible = if (hideBeforeTimestamp > 0L) {
        messages.filter { it.timestampMs > hideBeforeTimestamp }
    } else {
        messages
    }
    // Nor is one its sender deleted (or took back) elsewhere, which the room's reload took off, or one a clear hid
    // (read before the search below, which only narrows what is shown).
    val replyGone = replyTarget.value?.let { r -> visible.none { it.clientId == r.clientId && it.uid == r.uid } } == true
    LaunchedEffect(replyGone) { if (replyGone) replyTarget.value = null }
    // A blank or whitespace-only query applies no filter.
    val query = searchQuery?.trim() ?: ""
    if (query.isNotEmpty()) {
        visible = visible.filter { it.text.contains(query, ignoreCase = true) }
    }
    // The header occupies index 0, so it shifts the index of the last item.
    val headerCount = if (listHeader != null) 1 else 0

    // Scrolling re-runs only when the last visible message or the last direct message changes.
    val signature = visible.lastOrNull()?.let { "${it.clientId}-${it.uid}" } ?: "none"
    val directSignature = directMessages.lastOrNull()?.let { "direct-${it.id}" } ?: "none"
    LaunchedEffect(signature, directSignature) {
        // Example: a header, 10 messages and 2 direct messages give 13 items, so it scrolls to
        // index 12.
        val total = headerCount + visible.size + directMessages.size
        if (total > 0) listState.scrollToItem(total - 1)
    }

    Column(background.fillMaxSize()) {
        Surface(color = colors.barBackground) {
            TitleBar(
                title = title,
                subtitle = subtitle,
                titleIdentityKey = titleIdentityKey,
                kind = kind,
                isMember = isMember,
                onBack = onBack,
                onOpenInfo = onOpenInfo,
                actions = titleActions,
                showActions = showTitleActions,
                avatar = titleAvatar,
                colors = colors,
            )
        }
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp),
            state = listState,
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            if (listHeader != null) {
                item { listHeader() }
            }
            // Keys must be unique in the list. The loaders drop duplicates using this same key.
            items(visible, key = { "${it.clientId}-${it.uid}" }) { m ->
                MessageBubble(
                    message = m,
                    isOutgoing = m.isFrom(myId),
                    kind = kind,
                    onReply = {
                        replyTarget.value = m
                        onReplyMessage(m)
                    },
                    onCopy = { onCopyMessage(m) },
                    onOpen = { onOpenMessage(m) },
                    onForward = { onForwardMessage(m) },
                    onRetry = { onRetryMessage?.invoke(m) },
                    // Only the sender edits a message: the edit deletes it to send it anew.
                    canEdit = onEditMessage != null && m.isFrom(myId),
                    onEdit = {
                        // The text goes back into the draft to be sent anew.
                        draft.value = m.text
                        onEditMessage?.invoke(m)
                        delete?.invoke(m)
                    },
                    // Only the sender deletes a message.
                    onDelete = if (m.isFrom(myId)) delete?.let { { it(m) } } else null,
                    footer = messageFooter,
                    attachmentContent = attachmentContent,
                    onOpenLocation = onOpenLocation,
                    previewContent = previewContent,
                    locationContent = locationContent,
                    messageMedia = messageMedia,
                )
            }
            // The "direct-" prefix keeps these keys apart from message keys in the same list.
            items(directMessages, key = { "direct-${it.id}" }) { direct ->
                DirectMessageBubble(direct)
            }
        }
        Surface(color = colors.barBackground) {
            MessageInputBar(
                draft = draft,
                replyTarget = replyTarget,
                colors = colors,
                accessory = composerAccessory,
                onSend = onSend,
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MessageBubble(
    message: ChatMessage2,
    isOutgoing: Boolean,
    kind: ContactSource,
    onReply: () -> Unit,
    onCopy: () -> Unit,
    onOpen: () -> Unit,
    onForward: () -> Unit,
    onRetry: () -> Unit,
    canEdit: Boolean,
    onEdit: () -> Unit,
    footer: @Composable () -> Unit,
    attachmentContent: (@Composable (MediaAttachment) -> Unit)?,
    onOpenLocation: ((LocationPoint) -> Unit)?,
    previewContent: (@Composable (MediaAttachment, Boolean) -> Unit)?,
    locationContent: (@Composable (Double, Double, Boolean) -> Unit)?,
    onDelete: (() -> Unit)? = null,
    messageMedia: (@Composable (ChatMessage2) -> Unit)? = null,
) {
    val colors = AppTheme.colors
    val menuExpanded = remember { mutableStateOf(false) }

    var text = message.text
    // The quoted line is stripped first, so card, link and location parsing see only the reply
    // body.
    val quoted = parseQuotedLine(text)
    if (quoted != null) {
        text = quoted.rest
    }
    val card = MediaCardParser.parseCard(text)
    // A location is "location:lat,lng" with exactly two numbers inside the valid ranges.
    // "location:55.7,37.6" gives a point, while "location:95,10" or an extra comma gives null.
    val location = if (text.startsWith("location:")) {
        val parts = text.substring("location:".length).split(',')
        if (parts.size == 2) {
            val lat = parts[0].toDoubleOrNull()
            val lng = parts[1].toDoubleOrNull()
            if (lat != null && lng != null && lat in -90.0..90.0 && lng in -180.0..180.0) {
                LocationPoint(lat, lng)
            } else {
                null
            }
        } else {
            null
        }
    } else {
        null
    }
    // Обычный текст без вложений, ссылок и координат.
    val isPlainText = if (kind == ContactSource.TELEGRAM) {
        card == null
    } else {
        card == null && MediaLinkParser.parse(text) == null && location == null && text.isNotBlank()
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (isOutgoing) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Box {
            // The bubble takes 78% of the row width, and the row alignment pushes it to the side
            // of its sender.
            val color = if (isOutgoing) colors.outgoingBubble else colors.incomingBubble
            // The corners run top-start, top-end, bottom-end, bottom-start. The 4.dp corner sits
            // at the bottom on the sender's side.
            val shape = RoundedCornerShape(
                14.dp,
                14.dp,
                if (isOutgoing) 4.dp else 14.dp,
                if (isOutgoing) 14.dp else 4.dp,
            )
            // Long press opens a card directly instead of showing the menu. The empty onClick is
            // there because combinedClickable requires one.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.78f)
                    .combinedClickable(
                        onLongClick = {
                            if (card != null) onOpen() else setFlag(menuExpanded, true)
                        },
                        onClick = {},
                    ),
                shape = shape,
                color = color,
            ) {
                MessageBubbleContent(
                    isOutgoing = isOutgoing,
                    message = message,
                    quoted = quoted,
                    attachment = card,
                    text = text,
                    colors = colors,
                    onOpenLocation = onOpenLocation,
                    location = location,
                    footer = footer,
                    locationContent = locationContent,
                    onRetry = onRetry,
                    previewContent = previewContent,
                    menuExpanded = menuExpanded,
                    attachmentContent = attachmentContent,
                    messageMedia = messageMedia,
                )
            }
            DropdownMenu(
                expanded = menuExpanded.value,
                onDismissRequest = { setFlag(menuExpanded, false) },
            ) {
                MessageMenuItems(
                    attachment = card,
                    onReply = onReply,
                    onCopy = onCopy,
                    canEdit = canEdit,
                    onEdit = onEdit,
                    isPlainText = isPlainText,
                    onForward = onForward,
                    onOpen = onOpen,
                    kind = kind,
                    menuExpanded = menuExpanded,
                    onDelete = onDelete,
                )
            }
        }
    }
}

@Composable
fun EarlierMessagesNotice(
    reachedStart: Boolean,
    archiveLoading: Boolean,
    loadError: Boolean,
    onArchiveClick: () -> Unit,
) {
    val colors = AppTheme.colors
    // Once the start is reached, a plain text line replaces the button, so no further loads can be
    // started.
    if (reachedStart) {
        Text(
            text = "No earlier messages",
            modifier = Modifier.fillMaxWidth(),
            color = colors.mutedText,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
        )
    } else {
        Button(
            onClick = onArchiveClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = ( !archiveLoading ),
        ) {
            EarlierMessagesLabel(archiveLoading, loadError)
        }
    }
}

@Composable
fun DirectMessageBubble(message: DirectMessage) {
    val colors = AppTheme.colors
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (message.outgoing) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        val outgoing = message.outgoing
        val color = if (outgoing) colors.outgoingBubble else colors.incomingBubble
        val shape = RoundedCornerShape(
            14.dp,
            14.dp,
            if (outgoing) 4.dp else 14.dp,
            if (outgoing) 14.dp else 4.dp,
        )
        Surface(
            modifier = Modifier.fillMaxWidth(0.78f),
            shape = shape,
            color = color,
        ) {
            DirectMessageText(message, colors)
        }
    }
}

@Composable
fun NoticeCard(
    title: String,
    text: String,
    onClick: () -> Unit,
) {
    val colors = AppTheme.colors
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8),
        color = colors.cardBackground,
        border = BorderStroke(1.dp, SolidColor(colors.cardBorder)),
    ) {
        NoticeCardContent(colors, title, text, onClick)
    }
}

suspend fun loadEarlierMessages(
    repository: Config,
    roomId: String,
    messages: SnapshotStateList<ChatMessage2>,
    loadError: MutableState<Boolean>,
    reachedStart: MutableState<Boolean>,
) {
    val page = try {
        // With an empty list the cursor is null. At most 100 messages before it are requested.
        repository.loadBefore(roomId, messages.firstOrNull()?.seq, 100)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // reachedStart is left unchanged, so the button stays and the next tap retries.
        loadError.value = true
        return
    }
    loadError.value = false
    // Keys use the same "clientId-uid" form as the list item keys. A page that overlaps the loaded
    // messages then adds no duplicate keys, which LazyColumn would reject. The capacity of twice
    // the size means 50 messages start with room for 100 and the set is not rehashed while
    // filling.
    val known = HashSet<String>(messages.size * 2)
    for (m in messages) {
        known.add("${m.clientId}-${m.uid}")
    }
    val fresh = page.messages.filter { !known.contains("${it.clientId}-${it.uid}") }
    messages.addAll(fresh)
    if (messages.size > 1) {
        // Sorting ascending by seq puts the older page at the front. The first element then
        // becomes the cursor for the next loadBefore call.
        messages.sortBy { it.seq }
    }
    // A page that adds nothing new ends the archive, even when the store returned messages that
    // were all already loaded.
    if (fresh.isEmpty()) {
        reachedStart.value = true
    }
}

suspend fun loadMessages(
    messages: SnapshotStateList<ChatMessage2>,
    mergeHistory: Boolean,
    pageSize: Int?,
    repository: Config,
    roomId: String,
    members: MutableState<List<String>>,
) {
    // Any store failure becomes null, and the current messages and members are kept as they were.
    val snapshot = runCatching {
        // For remote rooms, pageSize chooses a recent page over the full history. Local rooms
        // always load everything.
        if (pageSize != null) {
            if (RoomIds.isRemote(roomId)) {
                repository.remoteStore.loadRecent(roomId, pageSize)
            } else {
                repository.localStore.load(roomId)
            }
        } else {
            if (RoomIds.isRemote(roomId)) {
                repository.remoteStore.loadAll(roomId)
            } else {
                repository.localStore.load(roomId)
            }
        }
    }.getOrNull()
    // A snapshot that no longer reaches the last message shown (more new ones came than it holds)
    // is joined to it by the pages before it, so neither the merge nor the append below skips any in between.
    val shown = messages.lastOrNull()?.seq
    var gap = emptyList<ChatMessage2>()
    while (shown != null) {
        val from = (gap.firstOrNull() ?: snapshot?.messages?.firstOrNull())?.seq?.takeIf { it > shown } ?: break
        gap = (runCatching { repository.loadBefore(roomId, from, 100).messages.filter { it.seq < from } }.getOrNull()?.ifEmpty { null } ?: break) + gap
    }
    // Loads of one room may finish together (a send's and a pushed change's); each merges alone,
    // so the second sees what the first added.
    if (snapshot != null) synchronized(messages) {
        members.value = snapshot.members
        val incoming = snapshot.messages
        // Первая загрузка заменяет список; дальше либо сливаем без дублей, либо дописываем только более новые.
        if (messages.isEmpty()) {
            messages.clear()
            messages.addAll(incoming)
        } else {
            // The merge path accepts messages from any position and re-sorts, unlike the append
            // path below.
            if (mergeHistory) {
                // The snapshot's span (all of the room when it holds less than a page) is as the store
                // holds it now: a message of it deleted or edited since it showed goes, and an edited
                // one comes back below as it reads now.
                val from = incoming.firstOrNull()?.takeIf { incoming.size >= (pageSize ?: 0) }?.seq ?: Long.MIN_VALUE
                messages.removeAll { it.seq >= from && it !in incoming }
                val known = HashSet<String>(messages.size * 2)
                for (m in messages) {
                    known.add("${m.clientId}-${m.uid}")
                }
                val fresh = (gap + incoming).filter { !known.contains("${it.clientId}-${it.uid}") }
                if (fresh.isNotEmpty()) {
                    messages.addAll(fresh)
                    if (messages.size > 1) {
                        messages.sortBy { it.seq }
                    }
                }
                // The return keeps merged results from also going through the append filter.
                return
            }
            // This append mode relies on the list being ascending by seq. If the last id is
            // 41 and incoming has 40, 41, 42, 43, only 42 and 43 are added. Older messages are
            // not added here; one of the snapshot's span (all of the room when it is complete) the
            // store no longer holds (deleted, or taken back and sent anew) goes, and one it now reads
            // otherwise (opened with a room key that came after it showed) takes the new reading.
            val held = incoming.associateBy { "${it.clientId}-${it.uid}" }
            val from = incoming.firstOrNull()?.takeIf { !snapshot.complete }?.seq ?: Long.MIN_VALUE
            messages.removeAll { it.seq >= from && "${it.clientId}-${it.uid}" !in held }
            for (i in messages.indices) held["${messages[i].clientId}-${messages[i].uid}"]?.takeIf { it != messages[i] }?.let { messages[i] = it }
            val lastId = messages.lastOrNull()?.seq ?: 0L
            val newer = (gap + incoming).filter { it.seq > lastId }
            for (m in newer) {
                messages.add(m)
            }
        }
    }
}
