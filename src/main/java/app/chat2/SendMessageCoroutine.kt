/*
 * Sends composer text to a chat topic and updates Compose state from the result: a pending send
 * clears the status and the selected message and then reloads the thread, while a Failure shows
 * its reason with underscores as spaces.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import app.chat.ui2.fetchAndStoreThread
import app.telegram.TdClient2
import chat.model.ChatMessage2
import chat.model.Failure
import chat.model.SendResultPending

suspend fun sendMessageCoroutine(
    manager: TdClient2,
    chatId: Long,
    text: String,
    topicId: Long,
    selectedTopic: MutableState<ChatMessage2?>,
    statusMessage: MutableState<String?>,
    sending: MutableState<Boolean>
) {
    // The selected message's seq is passed when one is set, otherwise null.
    when (val result = manager.sendText(chatId, text, selectedTopic.value?.seq, topicId)) {
        is SendResultPending -> {
            // Clear the composer state, then refresh the thread.
            statusMessage.value = null
            selectedTopic.value = null
            fetchAndStoreThread(manager, chatId, topicId, sending)
        }

        is Failure -> statusMessage.value = "Message not sent (${result.reason.replace('_', ' ')})."
    }
}
