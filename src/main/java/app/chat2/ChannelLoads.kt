package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.telegram.TelegramChannelGateway
import chat.model.ChatMessage2
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the channel screen's parts for [chatId]: its last posts (oldest first) into [posts], its
 * title into [title] and whether this account may post into it into [canPost].
 */
suspend fun loadChannel(
    gateway: TelegramChannelGateway,
    chatId: Long,
    posts: MutableState<List<ChatMessage2>>,
    title: MutableState<String>,
    canPost: MutableState<Boolean>,
) {
    posts.value = gateway.fetchChatMessages(chatId).messages
    title.value = gateway.fetchChatTitle(chatId)
    canPost.value = gateway.canPostInChannel(chatId)
}

/**
 * The channel screen's leave: leaves [chatId], then runs [onLeft] (the screen closes); a refusal
 * puts its reason into [error].
 */
class NameLoader(
    private val gateway: TelegramChannelGateway,
    private val chatId: Long,
    private val onLeft: () -> Unit,
    private val error: MutableState<String?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val reason = gateway.leaveChat(chatId)
        if (reason == null) onLeft() else error.value = "Couldn't leave the channel ($reason)."
    }
}

/** The label of the channel screen's leave button. */
object LambdaCacheB {
    @JvmField
    val lambdaOne: @Composable RowScope.() -> Unit = LambdaCacheH.lambdaLeft
}
