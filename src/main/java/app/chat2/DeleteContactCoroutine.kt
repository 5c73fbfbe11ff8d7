package app.chat2

import androidx.compose.runtime.MutableState
import chat.model.ChatMessage2
import kotlinx.coroutines.CoroutineScope
import app.telegram.ActDone
import app.telegram.FailedState
import app.telegram.TelegramGroupRow
import app.telegram.TelegramMessenger

/**
 * Deletes [message] from [row]. On success it is dropped from [messages] and
 * [pendingDelete] is cleared; on failure [error] gets a user-facing message.
 * [isSaving] is true while the request runs.
 */
internal fun deleteContactCoroutine(
    messenger: TelegramMessenger,
    row: TelegramGroupRow,
    message: ChatMessage2,
    revoke: Boolean,
    isSaving: MutableState<Boolean>,
    error: MutableState<String?>,
    messages: MutableState<List<ChatMessage2>?>,
    pendingDelete: MutableState<ChatMessage2?>,
): suspend CoroutineScope.() -> Unit = {
    isSaving.value = true
    error.value = null
    when (val result = messenger.chatMembership.sendDeleteMessages(row.chatId, message.messageId, revoke)) {
        is ActDone -> {
            // Only the entry matching both id and key is removed. A null list stays null.
            messages.value = messages.value?.filterNot {
                it.messageId == message.messageId && it.senderKey == message.senderKey
            }
            pendingDelete.value = null
        }

        is FailedState -> {
            val reason = result.reason
            // The "network" reason gets a retry hint. Any other reason is shown as it came back.
            error.value = if (reason == "network") {
                "Couldn't reach Telegram \u2014 try again."
            } else {
                "Couldn't delete ($reason)."
            }
        }
    }
    isSaving.value = false
}
