package app.chat.ui2

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.avatar.InitialsAvatar
import app.account.FetchChatItem
import app.chat2.SecretChatScreen
import app.chat2.renderBotScreen
import app.contacts.DwGraph
import app.contacts.fetchContactsAndFolders
import app.telegram.TelegramRepository
import app.ui.AppTheme
import chat.model.ChatMessage2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.drinkless.tdlib.TdApi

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
        LocationAttach(graph.telegram, chatId)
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
): Job = scope.launch(block = FetchChatItem(graph, chatId, target, editTarget, editText, statusText, null))

/** The secret chat with the other user of the private chat [chatId] (chat menu -> Start secret chat). */
@Composable
fun SecretChatCover(graph: DwGraph, chatId: Long) {
    Surface(modifier = Modifier.fillMaxSize(), color = AppTheme.colors.background) {
        SecretChatScreen(graph.inbox.secretChats, chatId, rememberCloseCover())
    }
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
