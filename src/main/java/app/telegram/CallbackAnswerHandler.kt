package app.telegram

import app.collections.getOrNullUnlessCancelled
import kotlinx.coroutines.CoroutineScope
import org.drinkless.tdlib.TdApi

/** Sends the callback [payload] of an inline keyboard button tap and updates the open bot chat
 *  (else [current]; nothing after a log-out) with the answer: its text as the status, or as a pending alert when the bot asked for an alert. A failed
 *  request or an error answer sets a short status. Loading is cleared either way. */
internal suspend fun ChatVM.handleCallbackAnswer(
    current: BotOpenedState,
    payload: ByteArray,
) {
    // Any exception from the sender other than cancellation becomes null and is reported as a
    // connection failure instead of propagating.
    val result = runCatching {
        sender.invoke(
            TdApi.GetCallbackQueryAnswer(
                chatId,
                lastMessageId,
                TdApi.CallbackQueryPayloadData(payload),
            ),
        )
    }.getOrNullUnlessCancelled()
    // The answer goes onto the chat as it stands now, so a bot message that came meanwhile stays. A log-out
    // meanwhile set the state back to Idle: the chat was the signed-out account's, so the answer is dropped.
    if (mutableState.value === IdleState) return
    val current = mutableState.value as? BotOpenedState ?: current

    // Every branch sets both status and pendingAlertMessage, so an earlier alert or status never
    // survives a new answer.
    val next = when (result) {
        null -> current.copy(
            status = "Couldn't reach Telegram — try again.",
            pendingAlertMessage = null,
        )

        is TdApi.Error -> current.copy(
            status = "That tap didn't go through.",
            pendingAlertMessage = null,
        )

        is TdApi.CallbackQueryAnswer -> {
            // An alert request with blank text falls through to the else branch and leaves status
            // null.
            val message = result.text
            when {
                // An alert with text is queued as a pending alert.
                result.showAlert && message.isNotBlank() -> current.copy(
                    status = null,
                    pendingAlertMessage = message,
                )
                // Otherwise the answer text, if any, becomes the status.
                else -> current.copy(
                    status = message.ifBlank { null },
                    pendingAlertMessage = null,
                )
            }
        }

        // Any other result clears both.
        else -> current.copy(
            status = null,
            pendingAlertMessage = null,
        )
    }
    mutableState.value = next
    setLoading(false)
}

/** [handleCallbackAnswer] as the bot screen launches it. */
class CallbackAnswerHandler(
    private val viewModel: ChatViewModel,
    private val current: BotOpenedState,
    private val payload: ByteArray,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.handleCallbackAnswer(current, payload)
}
