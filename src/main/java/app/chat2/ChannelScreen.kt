package app.chat2

import app.account.ButtonContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.push.PushEvents
import app.telegram.TelegramChannelGateway
import app.ui.AppTheme
import app.ui.ForwardScreenLambda
import chat.model.ChatMessage2
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The TDLib channel [chatId]: its title and last posts, each a message row ([ForwardScreenLambda]
 * branch 2: author, time, photo fetched by [download], text), loaded when it opens
 * ([RefreshChatState]), and its posts again at each new message TDLib tells of it ([events]); a post
 * field and Send ([formatTime]) while this account may post; Leave
 * ([RememberedActionContent]) drops the Send box, leaves and runs [onLeft]. A refused send or
 * leave shows its reason.
 */
@Composable
fun ChannelScreen(gateway: TelegramChannelGateway, chatId: Long, onLeft: () -> Unit, download: suspend (Int) -> String?, events: PushEvents) {
    val posts = remember(chatId) { mutableStateOf(emptyList<ChatMessage2>()) }
    val title = remember(chatId) { mutableStateOf("") }
    val canPost = remember(chatId) { mutableStateOf(false) }
    val input = remember(chatId) { mutableStateOf("") }
    val error = remember(chatId) { mutableStateOf<String?>(null) }
    val sending = remember(chatId) { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The posts' loads (opening, a post of this account, a post that comes) take turns, so one that read the channel before a
    // later post can't put it back without it.
    val turns = remember(chatId) { Mutex() }
    LaunchedEffect(chatId) { turns.withLock { RefreshChatState(gateway, chatId, posts, title, canPost)() } }
    // A post that comes while the channel is open (TDLib's UpdateNewMessage, told as "tg/<chat>") shows.
    LaunchedEffect(chatId) { events.forRoom("tg/$chatId").collect { turns.withLock { posts.value = gateway.fetchChatMessages(chatId).messages } } }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title.value, fontSize = 18.sp, modifier = Modifier.weight(1f))
            (RememberedActionContent(chatId, onLeft, gateway, scope, error, canPost) as @Composable () -> Unit)()
        }
        LazyColumn(Modifier.weight(1f)) {
            items(posts.value, key = { it.seq }) { post ->
                (ForwardScreenLambda(post, AppTheme.colors, download, 2) as @Composable () -> Unit)()
            }
        }
        val message = error.value
        if (message != null) Text(message, fontSize = 12.sp, color = MaterialTheme.colorScheme.error)
        if (canPost.value) Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(value = input.value, onValueChange = { input.value = it }, modifier = Modifier.weight(1f), label = { Text("Post") })
            TextButton(onClick = {
                sending.value = true
                error.value = null
                // Back while it waits for a load does not cancel it, as an own room's send: the post the user sent goes.
                scope.launch(NonCancellable) { val text = input.value; turns.withLock { formatTime(gateway, chatId, text, input, posts, title, canPost, error, sending) } }
            }, enabled = !sending.value) { ButtonContent.SendButton(this) }
        }
    }
}
