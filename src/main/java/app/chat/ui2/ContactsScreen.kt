package app.chat.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.JoinGroupDialog
import app.contacts.DwGraph
import app.telegram.Channel
import app.telegram.ChatSummary
import app.telegram.Group
import app.telegram.TelegramRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The shell's "Chats" tab: the TDLib account's chats with their last message, as TDLib orders
 * them ([TelegramRepository.loadChatList]), loaded again whenever [tab] changes. A tap hands the
 * chat's id, title and whether it is a channel to [onGroupAction]; with no chats, a button leads to the contacts
 * ([onShowGroups]).
 */
@Composable
fun ContactsScreen(graph: DwGraph, tab: Int, onShowGroups: () -> Unit, onGroupAction: (Long, String, Boolean) -> Unit) {
    val chats = remember { mutableStateOf<List<ChatSummary>?>(null) }
    val joining = remember { mutableStateOf(false) }
    val joined = remember { mutableStateOf(0) }
    LaunchedEffect(tab, joined.value) { chats.value = loadChats(graph.inbox) }
    if (joining.value) JoinGroupDialog(graph.inbox.messenger, { joining.value = false; joined.value++ }, { joining.value = false })
    val list = chats.value
    when {
        list == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        list.isEmpty() -> Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("No chats yet")
            TextButton(onClick = onShowGroups) { Text("Contacts") }
            TextButton(onClick = { joining.value = true }) { Text("Join a group") }
        }
        else -> LazyColumn(Modifier.fillMaxSize()) {
            item { TelegramRow("Join a group") { joining.value = true } }
            items(list, key = { it.id }) { chat ->
                TelegramRow(chat.title, chat.description) { onGroupAction(chatIdOf(chat), chat.title, chat is Channel) }
            }
        }
    }
}

/** One row of the shell's lists: [text] over an optional [detail] line, tapped for [onClick]. */
@Composable
internal fun TelegramRow(text: String, detail: String? = null, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp)) {
        Text(text, fontSize = 16.sp)
        if (detail != null) Text(detail, fontSize = 13.sp, maxLines = 1)
    }
    HorizontalDivider()
}

/** The TDLib chat a row stands for: a private chat has its user's id, as TDLib numbers them. */
private fun chatIdOf(chat: ChatSummary): Long = when (chat) {
    is Group -> chat.group.chatId
    is Channel -> chat.chatId
    else -> chat.id.substringAfter('/').toLong()
}

/** The account's chats; empty while TDLib isn't running or when it fails. */
private suspend fun loadChats(repo: TelegramRepository): List<ChatSummary> = withContext(Dispatchers.IO) {
    runCatching { repo.loadChatList() }.getOrDefault(emptyList())
}
