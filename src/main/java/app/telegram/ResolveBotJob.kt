package app.telegram

import kotlinx.coroutines.CoroutineScope
import org.drinkless.tdlib.TdApi

private suspend fun ChatViewModel.resolveBotJob(username: String) {
    // Resolve the public username to its chat.
    val lookup = runCatching { sender(TdApi.SearchPublicChat(username)) }.getOrNull()
    // A log-out meanwhile set the state back to Idle (and the next account may have opened a bot since): the screen no longer
    // waits for this lookup, the signed-out account's, so it ends here.
    if (mutableState.value !== LoadingState) return
    // A null lookup means the call threw; a TdApi.Error reply is not null but fails this cast.
    val chat = lookup as? TdApi.Chat
    val userId = (chat?.type as? TdApi.ChatTypePrivate)?.userId

    if (chat == null) {
        mutableState.value = ChatState.Refused(
            when {
                lookup == null -> "Couldn't reach Telegram — try again."
                lookup is TdApi.Error && lookup.code == 400 ->
                    "No SuperTelegram bot matches @$username."
                lookup is TdApi.Error && lookup.code == 429 ->
                    "Too many lookups — wait a moment and try again."
                else -> "Telegram refused that lookup."
            },
        )
        return
    }

    // Only private chats carry a userId, so groups and channels stop here. A private chat may
    // still be a person, which GetUser checks next.
    if (userId == null) {
        mutableState.value = ChatState.Refused("@$username is not a bot.")
        return
    }

    val userResponse = runCatching { sender(TdApi.GetUser(userId)) }.getOrNull()
    if (mutableState.value !== LoadingState) return
    val user = userResponse as? TdApi.User
    if (user == null || user.type !is TdApi.UserTypeBot) {
        mutableState.value = ChatState.Refused(
            if (userResponse is TdApi.Error) "Telegram would not open @$username — try again in a moment."
            else "@$username is not a bot.",
        )
        return
    }

    // chatId is set only once the bot is confirmed, so every refusal above keeps the previous
    // chatId.
    chatId = chat.id
    val opened = loadChatState(user)
    if (mutableState.value !== LoadingState) return
    mutableState.value = opened ?: ChatState.Refused("Couldn't reach Telegram — try again.")
}

/** [resolveBotJob] as the bot screen launches it. */
class ResolveBotJob(private val viewModel: ChatViewModel, private val username: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.resolveBotJob(username)
}
