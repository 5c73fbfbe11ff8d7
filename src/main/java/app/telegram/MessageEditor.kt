/*
 * Reads and edits the text of existing messages through the client. Both paths first resolve the
 * caller's chat id to an internal chat id and then fetch the message with GetMessage. Before the
 * text is returned or EditMessageText is sent, the message is checked by messageRejectReason
 * against the id from chatIdProvider. Failures come back as reason strings rather than exceptions,
 * except in run, which throws them.
 */
package app.telegram

import app.telegram.ErrorReasons.messageRejectReason
import app.telegram.ErrorReasons.toFailureReason
import chat.model.Failure
import chat.model.SendResult
import chat.model.SendResultPending
import java.util.concurrent.ConcurrentHashMap
import org.drinkless.tdlib.TdApi

class MessageEditor(private val client: SendIfStartedJob, private val chatIdProvider: d0.j_2<Long>) {
    /**
     * Maps a user id to the private chat id that CreatePrivateChat returned, so later calls skip
     * that request. It is a concurrent map, so calls running at once can share it.
     */
    private val chatIdCache = ConcurrentHashMap<Long, Long>()

    suspend fun fetchMessageText(chatId: Long, messageId: Long): EditResult {
        return when (val r = resolveMessage(chatId, messageId)) {
            is FailReason -> Refused(r.reason)
            is Ok -> {
                val message = r.message
                val reason = messageRejectReason(chatIdProvider.get(), message)
                if (reason != null) {
                    Refused(reason)
                } else {
                    val content = message.content as TdApi.MessageText
                    ReadyResult(content.text.text)
                }
            }
        }
    }

    suspend fun editMessage(chatId: Long, messageId: Long, text: String): SendResult {
        // Blank text fails with "empty" and text longer than 4096 characters fails with
        // "too_long", both before any request is made. Exactly 4096 characters is accepted.
        when {
            text.isBlank() -> return Failure("empty")
            text.length > 4096 -> return Failure("too_long")
            else -> Unit
        }
        return when (val resolved = resolveMessage(chatId, messageId)) {
            is FailReason -> Failure(resolved.reason)
            is Ok -> sendEdit(resolved.chatId, messageId, resolved.message, text)
        }
    }

    /** [editMessage] for the edit bar's save: throws with the failure reason as its message. */
    suspend fun run(chatId: Long, messageId: Long, text: String) {
        val result = editMessage(chatId, messageId, text)
        if (result is Failure) throw IllegalStateException(result.reason)
    }

    private suspend fun resolveMessage(chatId: Long, messageId: Long): ChatResult {
        // A group's own chat id (negative) is used as it is; a user's id goes through CreatePrivateChat.
        val internalChat = chatIdCache[chatId] ?: chatId.takeIf { it < 0 } ?: run {
            val created = client.invoke(TdApi.CreatePrivateChat(chatId, false))
            if (created is TdApi.Chat) {
                val id = created.id
                chatIdCache[chatId] = id
                id
            } else {
                // A reply that is neither a Chat nor an Error is reported as "network".
                val err = (created as? TdApi.Error) ?: return FailReason("network")
                return FailReason(err.toFailureReason())
            }
        }
        // Ok carries the internal id forward, so the edit is sent to the same chat the message was
        // read from.
        return when (val result = client.invoke(TdApi.GetMessage(internalChat, messageId))) {
            is TdApi.Message -> Ok(internalChat, result)
            is TdApi.Error -> FailReason(result.toFailureReason())
            else -> FailReason("network")
        }
    }

    private suspend fun sendEdit(chatId: Long, messageId: Long, message: TdApi.Message, text: String): SendResult {
        // editMessage reaches this point without any other reject check, so the check is made
        // here.
        val reason = messageRejectReason(chatIdProvider.get(), message)
        if (reason != null) return Failure(reason)
        // The text is sent with an empty entity array, so the edited message carries no
        // formatting.
        val content = TdApi.InputMessageText(TdApi.FormattedText(text, emptyArray()), null, false)
        // On success the result is pending and carries the id of the message the client returned.
        return when (val result = client.invoke(TdApi.EditMessageText(chatId, messageId, null, content))) {
            is TdApi.Message -> SendResultPending(result.id)
            is TdApi.Error -> Failure(result.toFailureReason())
            else -> Failure("network")
        }
    }

    companion object {
        @JvmField
        val ERROR_MESSAGES = setOf("MESSAGE_EDIT_TIME_EXPIRED","Message can't be edited")
    }
}
