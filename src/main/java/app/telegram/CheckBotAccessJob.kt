package app.telegram

import kotlinx.coroutines.CoroutineScope
import chat.model.SendResult

private suspend fun ChatViewModel.checkBotAccessJob(entry: ChatState.BotOpened, username: String) {
    // A thrown startBot becomes null. Pending only turns on loading and keeps the state. A log-out meanwhile
    // set the state back to Idle: [entry] was the signed-out account's chat, so the result is dropped.
    val result = runCatching { events.startBot(entry.botUserId, username) }.getOrNull()
    if (mutableState.value === IdleState) return
    // The notice goes onto the chat as it stands now, so a bot message that came meanwhile stays.
    val entry = mutableState.value as? ChatState.BotOpened ?: entry
    when (result) {
        is SendResult.Pending -> setLoading(true)
        is SendResult.Failure -> mutableState.value = entry.copy(
            requestNotice = failureText(result.message),
        )
        null -> mutableState.value = entry.copy(
            requestNotice = "Couldn't reach Telegram — try again.",
        )
    }
}

/** [checkBotAccessJob] as the bot screen launches it: sends [text] to the bot of [entry]. */
class CheckBotAccessJob(
    private val viewModel: ChatViewModel,
    private val entry: ChatState.BotOpened,
    private val text: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.checkBotAccessJob(entry, text)
}
