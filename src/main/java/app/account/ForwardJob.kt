package app.account

import android.content.Context
import androidx.compose.runtime.MutableState
import app.chat2.rejectionMessage
import app.contacts.DwGraph
import app.telegram.sendText
import chat.model.ChatMessage2
import chat.model.ContactEntry
import chat.model.SendResult
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards the pending [message] to the TDLib contact [entry] (room "tg/<user id>") as a copy of
 * its text. Once TDLib took it the pending message is cleared; a refusal shows in [errorState].
 */
class ForwardJob(
    private val graph: DwGraph,
    private val entry: ContactEntry,
    private val message: ChatMessage2,
    private val context: Context,
    private val errorState: MutableState<String?>,
    private val chatInfo: MutableState<*>,
    private val pendingChat: MutableState<ChatMessage2?>,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val chatId = entry.roomId.removePrefix("tg/").toLongOrNull()
        if (chatId == null) {
            errorState.value = "Not a Telegram contact."
            return
        }
        val result = graph.telegram.sendText(chatId, message.text, null)
        errorState.value = rejectionMessage(result)
        if (result is SendResult.Pending) pendingChat.value = null
    }
}
