package app.chat2

import androidx.compose.runtime.MutableState
import chat.model.ChatMessage2
import kotlinx.coroutines.CoroutineScope
import app.telegram.Choices
import app.telegram.TelegramGroupRow
import app.telegram.TelegramMessenger

/** Looks up [message] in [row] and publishes the outcome into [result]. */
internal fun loadContactsCoroutine(
    messenger: TelegramMessenger,
    row: TelegramGroupRow,
    message: ChatMessage2,
    result: MutableState<Choices?>,
): suspend CoroutineScope.() -> Unit = {
    result.value = messenger.canDeleteMessageCheck(row, message.messageId)
}
