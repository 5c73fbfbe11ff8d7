package app.chat.ui2

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.avatar.InitialsAvatar
import app.account.FetchChatItem
import app.chat2.EditMessageBar
import app.chat2.SecretChatScreen
import app.chat2.renderBotScreen
import app.contacts.DwGraph
import app.contacts.fetchContactsAndFolders
import app.telegram.TelegramRepository
import chat.model.ChatMessage2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.drinkless.tdlib.TdApi

/** How many more messages one tap on "Load earlier messages" asks for. */
const val OLDER_PAGE = 50

/**
 * The row above the chat's history: "Load earlier messages" while TDLib has more, disabled while a
 * load runs, and "No earlier messages" once [reachedEnd] is set.
 */
@Composable
fun LoadOlderButton(
    scope: CoroutineScope,
    loadingOlder: MutableState<Boolean>,
    graph: DwGraph,
    countState: MutableState<Int>,
    reachedEnd: MutableState<Boolean>,
    statusText: MutableState<String?>,
    chatId: Long,
) {
    if (reachedEnd.value) {
        Text(
            "No earlier messages",
            Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
        )
    } else {
        Button(
            onClick = { scope.launch { loadOlder(graph, loadingOlder, countState, reachedEnd, statusText, chatId) } },
            modifier = Modifier.fillMaxWidth(),
            enabled = !loadingOlder.value,
        ) {
            if (loadingOlder.value) {
                CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
            } else {
                Text("Load earlier messages", fontSize = 13.sp)
            }
        }
    }
}

/**
 * Widens the history by [OLDER_PAGE] messages: the screen and its sync job read [countState].
 * [reachedEnd] is set once the chat holds no more than that; a failed count leaves a status text.
 */
suspend fun loadOlder(
    graph: DwGraph,
    loadingOlder: MutableState<Boolean>,
    countState: MutableState<Int>,
    reachedEnd: MutableState<Boolean>,
    statusText: MutableState<String?>,
    chatId: Long,
) {
    loadingOlder.value = true
    try {
        val total = graph.telegram.chatHelper.historySize(chatId)
        if (total == null) {
            statusText.value = "Couldn't reach Telegram \u2014 try again."
            return
        }
        statusText.value = null
        val count = countState.value + OLDER_PAGE
        countState.value = count
        graph.telegram.chatLoader.loadHistory(chatId, count)
        reachedEnd.value = total <= count
    } finally {
        loadingOlder.value = false
    }
}

/**
 * The chat's composer: the edit bar while [editTarget] and [editText] are set, else the pending
 * reply (dismissable) over a text field whose send goes to TDLib as a reply to it.
 */
@Composable
fun MessageInput(
    graph: DwGraph,
    editTarget: MutableState<ChatMessage2?>,
    editText: MutableState<String?>,
    scope: CoroutineScope,
    replyTo: MutableState<ChatMessage2?>,
    statusText: MutableState<String?>,
    chatId: Long,
) {
    val target = editTarget.value
    val initialText = editText.value
    if (target != null && initialText != null) {
        val close = {
            editTarget.value = null
            editText.value = null
        }
        EditMessageBar(graph.telegram.editor.value, chatId, target.messageId, initialText, close, close)
        return
    }
    Column(Modifier.fillMaxWidth()) {
        val reply = replyTo.value
        if (reply != null) {
            PhotoError(reply.name) { replyTo.value = null }
        }
        val text = remember(chatId) { mutableStateOf("") }
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextField(
                value = text.value,
                onValueChange = { text.value = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Message") },
            )
            IconButton(
                onClick = {
                    val body = text.value.trim()
                    text.value = ""
                    sendText(scope, graph, chatId, replyTo, statusText, body)
                },
                enabled = text.value.isNotBlank(),
            ) {
                Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send")
            }
        }
    }
}

/**
 * Sends [text] to [chatId] as a reply to [replyTo]'s message, if any. The reply is cleared once
 * TDLib took the message; a refusal shows in [statusText] and keeps the reply.
 */
fun sendText(
    scope: CoroutineScope,
    graph: DwGraph,
    chatId: Long,
    replyTo: MutableState<ChatMessage2?>,
    statusText: MutableState<String?>,
    text: String,
) {
    if (text.isEmpty()) return
    scope.launch {
        val id = graph.telegram.chatHelper.sendText(chatId, text, replyTo.value?.messageId)
        if (id == null) {
            statusText.value = "Not sent \u2014 try again."
        } else {
            statusText.value = null
            replyTo.value = null
        }
    }
}

/** The title bar's actions: attach a photo or a file, and open the chat's menu. */
@Composable
fun AttachmentBar(
    context: Context,
    graph: DwGraph,
    pickMedia: ActivityResultLauncher<PickVisualMediaRequest>,
    pickFile: ActivityResultLauncher<String>,
    showMenu: MutableState<Boolean>,
    chatId: Long,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = {
            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }) {
            Icon(Icons.Default.Add, contentDescription = "Photo")
        }
        IconButton(onClick = { pickFile.launch("*/*") }) {
            Icon(Icons.Default.Email, contentDescription = "File")
        }
        IconButton(onClick = { showMenu.value = true }) {
            Icon(Icons.Default.MoreVert, contentDescription = "More")
        }
    }
}

/**
 * The chat's menu, for [message] when one was long-pressed, else for the chat: the action dialog of
 * [MessageEditUi.showMessageActions] over the chat menu ([app.account.ChatActions]). Edit is
 * offered for own messages when [onEdit] is given; Delete asks how ([onDeleteChoice]); the Profile
 * button opens the chat's profile. With [graph] and [chatId] it shows the own-server user the chat
 * is linked to ([telegram.TelegramLinks]), and its Linked button drops the link. [onDelete], [onDetails] and [onMedia] have no item of
 * their own in that menu.
 */
@Composable
fun MessageMenu(
    message: ChatMessage2?,
    ownMessage: Boolean,
    onEdit: ((ChatMessage2) -> Unit)?,
    onGroupCall: () -> Unit,
    onProfile: () -> Unit,
    @Suppress("UNUSED_PARAMETER") onDetails: (ChatMessage2) -> Unit,
    @Suppress("UNUSED_PARAMETER") onDelete: (ChatMessage2) -> Unit,
    onDeleteChoice: (ChatMessage2) -> Unit,
    onForward: () -> Unit,
    @Suppress("UNUSED_PARAMETER") onMedia: () -> Unit,
    onSearch: () -> Unit,
    onSecretChat: () -> Unit,
    onBot: () -> Unit,
    onDismiss: () -> Unit,
    graph: DwGraph? = null,
    chatId: Long? = null,
) {
    val loadLinkedName: suspend (Long) -> String? = remember(graph) { { id -> graph?.let { linkedName(it, id) } } }
    MessageEditUi.showMessageActions(
        message,
        ownMessage && onEdit != null,
        chatId,
        loadLinkedName,
        onSearch,
        { onForward() },
        { if (message != null) onEdit?.invoke(message) },
        { if (message != null) onDeleteChoice(message) },
        onGroupCall,
        onSecretChat,
        onBot,
        onProfile,
        { if (graph != null && chatId != null) unlink(graph, chatId) },
        onDismiss,
    )
}

/** The own-server user the TDLib chat [chatId] is linked to: the contact's display name or username. */
suspend fun linkedName(graph: DwGraph, chatId: Long): String? {
    val link = graph.links.findByFirstId(chatId) ?: return null
    val contacts = runCatching { graph.api.fetchContactsAndFolders() }.getOrNull()?.contacts ?: return null
    return contacts.firstOrNull { it.uid == link.secondId }?.let { it.display ?: it.username }
}

/** Drops the TDLib chat [chatId]'s link to the own server (the chat menu's "Linked" button). */
fun unlink(graph: DwGraph, chatId: Long) {
    graph.links.saveLinks(graph.links.links.orEmpty().filterNot { it.firstId == chatId }.toSet())
}

/** Edit from the chat menu: the edit bar opens on [target]'s text, or [statusText] says why it can't ([FetchChatItem]). */
fun editMessage(
    graph: DwGraph,
    scope: CoroutineScope,
    chatId: Long,
    target: ChatMessage2,
    editTarget: MutableState<ChatMessage2?>,
    editText: MutableState<String?>,
    statusText: MutableState<String?>,
) {
    scope.launch(block = FetchChatItem(graph, chatId, target, editTarget, editText, statusText, null))
}

/** The secret chat with the other user of the private chat [chatId] (chat menu -> Start secret chat). */
@Composable
fun SecretChatCover(graph: DwGraph, chatId: Long) {
    SecretChatScreen(graph.inbox.secretChats, chatId, rememberCloseCover())
}

/** The bot screen (chat menu -> Bot…): a bot opened by its @username. */
@Composable
fun BotCover(graph: DwGraph) {
    renderBotScreen(graph.inbox.pendingD.value, graph.inbox.userId, rememberCloseCover(), graph.inbox.scope2)
}

/** Where a message stands: its chat, its id and the account that sees it. */
@Composable
fun MessageDetailsSheet(currentUser: TdApi.User?, chatId: Long, messageId: Long, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } },
        title = { Text("Message details") },
        text = {
            Column {
                Text("Chat: $chatId")
                Text("Message: $messageId")
                if (currentUser != null) {
                    Text("Seen as: ${listOf(currentUser.firstName, currentUser.lastName).filter { it.isNotEmpty() }.joinToString(" ")}")
                }
            }
        },
    )
}

/**
 * The delete dialog of one message ([DeleteMessageUi.showDeleteDialog]): "Delete for me" always,
 * "Delete for everyone" while [active] (the user may), both disabled while [loading]; [error]
 * shows a refused delete.
 */
@Composable
fun SessionDialog(
    active: Boolean,
    loading: Boolean,
    error: String?,
    onEnable: () -> Unit,
    onDisable: () -> Unit,
    onDismiss: () -> Unit,
) {
    DeleteMessageUi.showDeleteDialog(active, loading, error, onDisable, onEnable, onDismiss)
}

/**
 * The title bar's avatar of the chat [chatKey] ("tg/<chat id>"): initials of the chat's title as
 * TDLib last sent it, else of [title].
 */
fun chatHeader(telegram: TelegramRepository, chatKey: String, title: String): @Composable () -> Unit = {
    val chatTitle = chatKey.removePrefix("tg/").toLongOrNull()?.let { telegram.chatCache[it]?.title }
    InitialsAvatar(chatTitle?.takeIf { it.isNotBlank() } ?: title, null, chatKey, 36.dp, 14.sp)
}
