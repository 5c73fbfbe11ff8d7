package app.telegram

import org.drinkless.tdlib.TdApi

class ForwardMessagesJob(
    private val pending: PendingForward,
    private val repo: ChatRepository,
    private val target: TelegramForwardTarget,
    private val state: ReadyState,
) {
    suspend fun run() {
        // Tells a thrown request apart from a null or unexpected reply.
        var networkFailed = false
        val response = runCatching {
            repo.client(
                TdApi.ForwardMessages(
                    target.chatId,
                    null,
                    pending.fromChatId,
                    longArrayOf(pending.messageId),
                    TdApi.MessageSendOptions(),
                    false,
                    false,
                ),
            )
        }.getOrElse {
            networkFailed = true
            null
        }
        // Results from an older generation are dropped, so a stale forward never replaces a newer
        // UI state.
        val currentGeneration = synchronized(repo) { repo.generation }
        if (pending.generation != currentGeneration) return
        // Any failure returns to ReadyState with the same targets and a reason code, e.g. "td_" +
        // 400 gives "td_400". A message TDLib could not forward (deleted meanwhile) comes back as null in its place.
        val next = when {
            response is TdApi.Messages && null !in response.messages -> DoneState(target.title)
            networkFailed -> ReadyState(state.targets, "network")
            response is TdApi.Error -> ReadyState(state.targets, "td_" + response.code)
            else -> ReadyState(state.targets, "tdlib_silent")
        }
        repo.uiState.value = next
    }
}
