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
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.avatar.InitialsAvatar
import app.contacts.DwGraph
import app.telegram.TelegramRepository
import chat.model.ChatMessage2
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
        IconButton(onClick = { showMenu.value = true }) {
            Icon(Icons.Default.MoreVert, contentDescription = "More")
        }
    }
}

/**
 * The chat's menu, for [message] when one was long-pressed, else for the chat. The actions don't
 * close it: each caller's lambda decides. [onEdit] is offered for own messages only, and only when
 * given; [onGroupCall], [onSecretChat] and [onBot] are the slots this screen leaves empty, so they
 * are not offered.
 */
@Composable
fun MessageMenu(
    message: ChatMessage2?,
    ownMessage: Boolean,
    onEdit: ((ChatMessage2) -> Unit)?,
    onGroupCall: () -> Unit,
    onProfile: () -> Unit,
    onDetails: (ChatMessage2) -> Unit,
    onDelete: (ChatMessage2) -> Unit,
    onDeleteChoice: (ChatMessage2) -> Unit,
    onForward: () -> Unit,
    onMedia: () -> Unit,
    onSearch: () -> Unit,
    onSecretChat: () -> Unit,
    onBot: () -> Unit,
    onDismiss: () -> Unit,
) {
    DropdownMenu(expanded = true, onDismissRequest = onDismiss) {
        if (message == null) {
            DropdownMenuItem({ Text("Profile") }, onProfile)
            DropdownMenuItem({ Text("Media") }, onMedia)
            DropdownMenuItem({ Text("Search") }, onSearch)
        } else {
            DropdownMenuItem({ Text("Details") }, { onDetails(message) })
            if (ownMessage && onEdit != null) DropdownMenuItem({ Text("Edit") }, { onEdit(message) })
            DropdownMenuItem({ Text("Forward") }, onForward)
            if (ownMessage) DropdownMenuItem({ Text("Delete") }, { onDelete(message) })
            DropdownMenuItem({ Text("Delete\u2026") }, { onDeleteChoice(message) })
        }
    }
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
 * The delete dialog of one message: "Delete for me" always, "Delete for everyone" while [active]
 * (the user may), both disabled while [loading]; [error] shows a refused delete.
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
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Delete message?") },
        text = {
            Column {
                TextButton(onClick = onDisable, enabled = !loading) { Text("Delete for me", fontSize = 14.sp) }
                if (active) {
                    TextButton(onClick = onEnable, enabled = !loading) { Text("Delete for everyone", fontSize = 14.sp) }
                }
                if (loading) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                if (error != null) Text(error, color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
            }
        },
    )
}

/**
 * The title bar's avatar of the chat [chatKey] ("tg/<chat id>"): initials of the chat's title as
 * TDLib last sent it, else of [title].
 */
fun chatHeader(telegram: TelegramRepository, chatKey: String, title: String): @Composable () -> Unit = {
    val chatTitle = chatKey.removePrefix("tg/").toLongOrNull()?.let { telegram.chatCache[it]?.title }
    InitialsAvatar(chatTitle?.takeIf { it.isNotBlank() } ?: title, null, chatKey, 36.dp, 14.sp)
}
