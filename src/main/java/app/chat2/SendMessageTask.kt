/*
 * Sends text to group, as a reply to the draftState message if one is set. A pending result clears
 * the draft and refreshes the group's messages through sendingState; a failure sets errorState.
 */
package app.chat2

import chat.model.ChatMessage2
import chat.model.Failure
import chat.model.SendResultPending
import app.chat.ui2.GroupComposables
import app.telegram.TelegramGroupRow
import app.telegram.TelegramMessenger
import kotlinx.coroutines.CoroutineScope

class SendMessageTask(
    val messenger: TelegramMessenger,
    val group: TelegramGroupRow,
    val text: String,
    val draftState: v0.U_2<Any?>,
    val sendingState: v0.U_2<Any?>,
    val errorState: v0.U_2<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val replySeq = (draftState.value as ChatMessage2?)?.seq
        // A Failure reason such as "rate_limit" appears as "Message not sent (rate limit)."; other
        // result types change nothing.
        when (val sendResult = messenger.sendText(group, text, replySeq)) {
            is SendResultPending -> {
                draftState.value = null
                GroupComposables.refreshMessages(messenger, group, sendingState)
            }
            is Failure -> errorState.value =
                "Message not sent (${sendResult.reason.replace('_', ' ')})."
        }
    }
}
