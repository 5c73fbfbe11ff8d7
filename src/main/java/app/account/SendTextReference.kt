package app.account

import androidx.compose.runtime.MutableState
import app.chat2.rejectionMessage
import app.contacts.DwGraph
import app.telegram.sendText
import chat.model.ChatMessage2
import chat.model.SendResult
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The TDLib chat's text send, as its composer's onSendText: sends [text] to the chat in
 * [chatIdState] through TelegramMessenger, as a reply to [replyState]'s message, if any. The reply
 * is cleared once TDLib took the message; a refusal shows in [statusState] and keeps the reply.
 */
class SendTextReference(
    val scope: CoroutineScope,
    val graph: DwGraph,
    val chatIdState: MutableState<*>,
    val replyState: MutableState<ChatMessage2?>,
    val statusState: MutableState<String?>,
) : FunctionReferenceImpl(1, Intrinsics.Kotlin::class.java, "sendText", "sendText(Ljava/lang/String;)V", 0), Function1<String, Any?> {
    override fun invoke(text: String): Any? {
        if (text.isEmpty()) return Unit
        val chatId = (chatIdState.value as Number).toLong()
        scope.launch {
            val reply = replyState.value
            val shown = statusState.value
            val result = graph.telegram.sendText(chatId, text, reply?.messageId)
            // Taken, it clears the line only as it found it: a later send's refusal told meanwhile stays.
            val message = rejectionMessage(result)
            if (message != null || statusState.value == shown) statusState.value = message
            // Only its own reply: one picked while the send was under way stays for the next send.
            if (result is SendResult.Pending && replyState.value == reply) replyState.value = null
        }
        return Unit
    }
}
