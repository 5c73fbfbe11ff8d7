package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.chat.content.LocationPoint
import app.chat.content.MediaAttachment
import app.chat.ui.RoomScreen
import app.data.Config
import app.history.HistoryImport
import app.push.PushEvents
import chat.model.ChatMessage2
import chat.model.ContactSource
import chat.model.MessageMedia

/**
 * The room screen (app.chat.ui.RoomScreen) in the argument order of the TDLib chat screen: the
 * message actions come as copy-the-text, open, menu and delete-by-ids. ChatContent has no
 * multi-select, so [onSelectionChange] and [onOpenMedia] are not used by the list; nor is
 * [showTitleActions]. A message's voice or video note shows [mediaControls] under its media.
 */
@Composable
fun ChatScreen(
    roomId: String,
    title: String,
    subtitle: String?,
    kind: ContactSource,
    repository: Config,
    peerName: String?,
    senderId: String?,
    onBack: () -> Unit,
    historyImport: HistoryImport?,
    pushEvents: PushEvents,
    reloadKey: Any?,
    onCopyText: (String) -> Unit,
    composerAccessory: @Composable () -> Unit,
    onReplyMessage: (ChatMessage2) -> Unit,
    titleActions: @Composable () -> Unit,
    searchQuery: String?,
    hideBeforeTimestamp: Long,
    modifier: Modifier?,
    onOpenMessage: (ChatMessage2) -> Unit,
    onMessageMenu: (ChatMessage2) -> Unit,
    onDeleteMessages: (List<Long>) -> Unit,
    onSelectionChange: (List<Long>) -> Unit,
    onOpenMedia: (MessageMedia) -> Unit,
    messageFooter: @Composable () -> Unit,
    mediaControls: @Composable (MessageMedia) -> Unit,
    onOpenLocation: ((LocationPoint) -> Unit)?,
    previewContent: (@Composable (MediaAttachment, Boolean) -> Unit)?,
    locationContent: (@Composable (Double, Double, Boolean) -> Unit)?,
    titleAvatar: (@Composable () -> Unit)?,
    pageSize: Int?,
    mergeHistory: Boolean,
    showEarlierButton: Boolean,
    onOpenInfo: (() -> Unit)?,
    showTitleActions: Boolean,
    listHeader: (@Composable () -> Unit)?,
    focusMessageId: Long?,
    messageMedia: (@Composable (ChatMessage2) -> Unit)? = null,
) {
    RoomScreen(
        roomId = roomId,
        title = title,
        subtitle = subtitle,
        kind = kind,
        repository = repository,
        peerName = peerName,
        senderId = senderId,
        onBack = onBack,
        historyImport = historyImport,
        pushEvents = pushEvents,
        reloadKey = reloadKey,
        onOpenMessage = onOpenMessage,
        composerAccessory = composerAccessory,
        onCopyMessage = { onCopyText(it.text) },
        titleActions = titleActions,
        searchQuery = searchQuery,
        hideBeforeTimestamp = hideBeforeTimestamp,
        modifier = modifier ?: Modifier,
        onDeleteMessage = { onDeleteMessages(listOf(it.messageId)) },
        // Every message the backend lists went out, so none offers a retry.
        onRetryMessage = {},
        onReplyMessage = onReplyMessage,
        // The chat's own menu holds forwarding, with the actions the bubble menu lacks.
        onForwardMessage = onMessageMenu,
        messageFooter = messageFooter,
        onOpenLocation = onOpenLocation,
        previewContent = previewContent,
        locationContent = locationContent,
        titleAvatar = titleAvatar,
        pageSize = pageSize,
        mergeHistory = mergeHistory,
        showEarlierButton = showEarlierButton,
        onOpenInfo = onOpenInfo,
        // The TDLib chat screen passes false here, yet its title actions are the attachment buttons
        // and the chat's menu (its only way in without a message), so they are shown.
        showTitleActions = true,
        listHeader = listHeader,
        focusMessageId = focusMessageId,
        messageMedia = { message ->
            messageMedia?.invoke(message)
            message.playableNote?.let { mediaControls(it) }
        },
    )
}
