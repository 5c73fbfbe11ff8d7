package app.telegram

import chat.model.SendResult

private suspend fun ChatViewModel.checkBotAccessJob(entry: ChatState.BotOpened, username: String) {
    // A thrown startBot becomes null. Pending only turns on loading and keeps the state.
    when (val result = runCatching { events.startBot(entry.botUserId, username) }.getOrNull()) {
        is SendResult.Pending -> setLoading(true)
        is SendResult.Failure -> mutableState.value = entry.copy(
            requestNotice = failureText(result.message),
        )
        null -> mutableState.value = entry.copy(
            requestNotice = "Couldn't reach Telegram — try again.",
        )
    }
}
