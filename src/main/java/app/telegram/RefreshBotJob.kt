package app.telegram

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import org.drinkless.tdlib.TdApi

private suspend fun ChatViewModel.refreshBotJob(keep: Boolean, entry: ChatState.BotOpened) {
    // Any failure returns quietly and leaves the current state as it is.
    val user = runCatching { sender(TdApi.GetUser(entry.botUserId)) }.getOrNull() as? TdApi.User ?: return
    val refreshed = loadChatState(user) ?: return
    // A log-out meanwhile set the state back to Idle: the chat read was the signed-out account's, so it is not put up.
    if (mutableState.value === IdleState) return
    // When keep is true (a send went through) the notice it found is cleared, not one a later send's refusal set meanwhile;
    // the pending request and an alert not yet dismissed
    // (alert, pendingAlertMessage) always carry over, from the chat as it stands now, so an alert that came meanwhile stays.
    val found = entry.requestNotice
    val entry = (mutableState.value as? ChatState.BotOpened)?.takeIf { it.botUserId == entry.botUserId } ?: return
    mutableState.value = refreshed.copy(
        requestNotice = if (keep && entry.requestNotice === found) null else entry.requestNotice,
        pendingRequest = entry.pendingRequest,
        alert = entry.alert,
        pendingAlertMessage = entry.pendingAlertMessage,
    )
}

/** [refreshBotJob] as the bot screen launches it. */
class RefreshBotJob(
    private val viewModel: ChatViewModel,
    private val keep: Boolean,
    private val entry: ChatState.BotOpened,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.turns.withLock { viewModel.refreshBotJob(keep, entry) }
}
