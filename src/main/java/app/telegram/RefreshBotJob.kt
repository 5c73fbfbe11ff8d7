package app.telegram

import org.drinkless.tdlib.TdApi

private suspend fun ChatViewModel.refreshBotJob(keep: Boolean, entry: ChatState.BotOpened) {
    // Any failure returns quietly and leaves the current state as it is.
    val user = runCatching { sender(TdApi.GetUser(entry.botUserId)) }.getOrNull() as? TdApi.User ?: return
    val refreshed = loadChatState(user) ?: return
    // When keep is true the notice is cleared; the pending request always carries over.
    mutableState.value = refreshed.copy(
        requestNotice = if (keep) null else entry.requestNotice,
        pendingRequest = entry.pendingRequest,
    )
}
