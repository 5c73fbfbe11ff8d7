@file:JvmName("ChatCovers")
package app.chat.ui2

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.PermissionRequestAction
import app.account.ScreenContentLambda
import app.contacts.DwGraph
import app.telegram.ClientRequestJob
import app.telegram.displayName
import app.telegram.username
import app.ui.AppTheme
import app.ui.DetailsScreen
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.drinkless.tdlib.TdApi

// The screens the Telegram chat screen (showGroupCall) raises as covers over itself. A cover has
// no close callback: Back (the shell's back handler) drops it, and the Back buttons here press it.

/** Presses Back, which drops the raised cover. */
@Composable
internal fun rememberCloseCover(): () -> Unit {
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    return { dispatcher?.onBackPressed() }
}

/** Loads the chat [chatId] from TDLib; null while loading and when TDLib doesn't know it. */
@Composable
private fun rememberChat(graph: DwGraph, chatId: Long): TdApi.Chat? {
    val chat by produceState<TdApi.Chat?>(graph.telegram.chatCache[chatId], chatId) {
        value = ClientRequestJob(graph.telegram)(TdApi.GetChat(chatId)) as? TdApi.Chat ?: value
    }
    return chat
}

@Composable
internal fun CoverScaffold(title: String, content: @Composable () -> Unit) {
    val c = AppTheme.colors
    Surface(modifier = Modifier.fillMaxSize(), color = c.background) {
        Column(Modifier.fillMaxSize()) {
            TextButton(onClick = rememberCloseCover()) { Text("Back") }
            Text(
                title,
                Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                color = c.primaryText,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
            )
            content()
        }
    }
}

@Composable
private fun CoverRow(text: String, onClick: () -> Unit) {
    Text(
        text,
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 14.dp),
        color = AppTheme.colors.primaryText,
        fontSize = 16.sp,
    )
}

fun chatTypeLabel(type: TdApi.ChatType?): String = when (type) {
    is TdApi.ChatTypePrivate -> "Private chat"
    is TdApi.ChatTypeSupergroup -> if (type.isChannel) "Channel" else "Group"
    is TdApi.ChatTypeBasicGroup -> "Group"
    else -> "Chat"
}

/** A Telegram user's details, from the cache at once and then as TDLib answers. */
@Composable
fun UserProfileScreen(graph: DwGraph, userId: Long, openCover: (@Composable () -> Unit) -> Unit) {
    val client = graph.telegram
    val user by produceState(client.usersById[userId], userId) { value = client.getUser(userId) ?: value }
    Surface(modifier = Modifier.fillMaxSize(), color = AppTheme.colors.background) {
        DetailsScreen(user, userId, rememberCloseCover(), client.authStateFlow)
    }
}

/**
 * The people of the signed-in account: no chat is handed to this screen, so it lists the
 * account's contacts. A tap opens the person's profile over it.
 */
@Composable
fun ChatMembersScreen(graph: DwGraph, openCover: (@Composable () -> Unit) -> Unit) {
    val client = graph.telegram
    val users by produceState<List<TdApi.User>?>(null) {
        val ids = (ClientRequestJob(client)(TdApi.GetContacts()) as? TdApi.Users)?.userIds ?: LongArray(0)
        value = ids.toList().mapNotNull { client.getUser(it) }
    }
    CoverScaffold("Members") {
        val list = users
        when {
            list == null -> EmptyStateView("Loading\u2026")
            list.isEmpty() -> CaptionText("No contacts yet.")
            else -> LazyColumn {
                items(list) { user ->
                    val name = displayName(user) + (username(user)?.let { "  @$it" } ?: "")
                    CoverRow(name) { openCover { UserProfileScreen(graph, user.id, openCover) } }
                }
            }
        }
    }
}

/** The chat's profile: its title and kind, the other person of a private chat and the calls to them, and the members. */
@Composable
fun ChatProfileScreen(
    graph: DwGraph,
    openCover: (@Composable () -> Unit) -> Unit,
    openUser: (Long) -> Unit,
    membersScreen: @Composable () -> Unit,
    chatId: Long,
    title: String,
) {
    val chat = rememberChat(graph, chatId)
    CoverScaffold(chat?.title?.takeIf { it.isNotBlank() } ?: title) {
        BodyText(chatTypeLabel(chat?.type))
        val type = chat?.type
        if (type is TdApi.ChatTypePrivate) {
            CoverRow("Profile") { openUser(type.userId) }
            CallButtons(graph, type.userId)
        }
        CoverRow("Members") { openCover(membersScreen) }
    }
}

/** Voice and video call [userId] (T13), once the microphone (and the camera) are allowed. */
@Composable
private fun CallButtons(graph: DwGraph, userId: Long) {
    val context = LocalContext.current
    val callee = remember(userId) { mutableStateOf(userId) }
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    val cameraPermissions = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {}
    Row(Modifier.padding(horizontal = 8.dp)) {
        @Suppress("UNCHECKED_CAST")
        IconButton(onClick = PermissionRequestAction(context, graph, micPermission as d.h_2, callee, 0)) { ScreenContentLambda.VoiceCallLabel() }
        @Suppress("UNCHECKED_CAST")
        IconButton(onClick = PermissionRequestAction(context, graph, cameraPermissions as d.h_2, callee, 1)) { ScreenContentLambda.VideoCallLabel() }
    }
}

/** The chat's messages that carry media rather than text, newest first. */
@Composable
fun ChatMediaScreen(graph: DwGraph, openCover: (@Composable () -> Unit) -> Unit, chatId: Long) {
    val messages by produceState<List<TdApi.Message>?>(null, chatId) {
        val history = ClientRequestJob(graph.telegram)(TdApi.GetChatHistory(chatId, 0L, 0, 100, false))
        value = (history as? TdApi.Messages)?.messages.orEmpty().filter { it.content !is TdApi.MessageText }
    }
    val date = remember { SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()) }
    CoverScaffold("Media") {
        val list = messages
        when {
            list == null -> EmptyStateView("Loading\u2026")
            list.isEmpty() -> CaptionText("No media in this chat.")
            else -> LazyColumn {
                items(list) { message ->
                    val kind = message.content.javaClass.simpleName.removePrefix("Message")
                    BodyText(kind + "  " + date.format(Date(message.date * 1000L)))
                }
            }
        }
    }
}

/** Searches chats and their messages; a found message opens its chat's info. */
@Composable
fun ChatSearchScreen(graph: DwGraph, openCover: (@Composable () -> Unit) -> Unit) {
    SearchScreen(graph.telegram.search, rememberCloseCover()) { hit, _ ->
        openCover { ChatInfoScreen(graph, openCover, hit.chatId, hit.title) }
    }
}

/** What TDLib tells of the chat: title, kind, id, unread count and the last message's date. */
@Composable
fun ChatInfoScreen(graph: DwGraph, openCover: (@Composable () -> Unit) -> Unit, chatId: Long, title: String) {
    val chat = rememberChat(graph, chatId)
    val date = remember { SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()) }
    CoverScaffold(chat?.title?.takeIf { it.isNotBlank() } ?: title) {
        BodyText(chatTypeLabel(chat?.type))
        BodyText("ID $chatId")
        if (chat != null) {
            BodyText(if (chat.unreadCount == 0) "No unread messages" else "${chat.unreadCount} unread")
            chat.lastMessage?.let {
                BodyText("Last message " + date.format(Date(it.date * 1000L)))
            }
        }
    }
}
