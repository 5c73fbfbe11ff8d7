/*
 * Sends tag to chatId. A pending result clears emptyState and calls loadChannel, a Failure puts
 * ChatViewModel.errorText of its reason into formattedText, and any other result throws.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import chat.model.Failure
import chat.model.SendResult
import chat.model.SendResultPending
import app.telegram.ChatViewModel
import app.telegram.TelegramChannelGateway
import chat.model.ChatMessage2

suspend fun formatTime(
    repository: TelegramChannelGateway,
    chatId: Long,
    tag: String,
    emptyState: MutableState<String>,
    service: MutableState<List<ChatMessage2>>,
    resultText: MutableState<String>,
    resultFlag: MutableState<Boolean>,
    formattedText: MutableState<String?>,
    loading: MutableState<Boolean>,
) {

    val result: SendResult = repository.sendMessage(
        chatId,
        tag
    )
    when (result) {
        is SendResultPending -> {
            emptyState.value = ""
            loadChannel(
                repository, chatId, service, resultText, resultFlag)
        }
        is Failure -> {
            val nameSave = ChatViewModel.errorText(result.reason)
            formattedText.value = nameSave
        }
        else -> throw NoWhenBranchMatchedException()
    }
    // Reached only when no exception escapes, so loading keeps its value if sendMessage,
    // loadChannel or the else branch throws.
    loading.value = false
}
