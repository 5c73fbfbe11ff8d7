package app.telegram

import chat.model.ChatMessage2
import org.drinkless.tdlib.TdApi

class TdChatHelper(private val client: suspend (org.drinkless.tdlib.TdApi.Function<*>) -> org.drinkless.tdlib.TdApi.Object?) {
    suspend fun canActOnRoom(room: TelegramMessageRef, userId: Long): Choices {
        // Without a chat id from TDLib the check fails closed and reports false instead of
        // throwing.
        val chatId = chatIdOf(room) ?: return Choices(false)
        return Choices(canDeleteMessage(chatId, room.messageId, userId))
    }

    suspend fun deleteMessages(room: TelegramMessageRef, alsoForPartner: Boolean): JoinResult {
        // A failed chat lookup is reported as "network", the same as a thrown request.
        val chatId = chatIdOf(room)
            ?: return FailedState("network")
        return sendDeleteMessages(chatId, room.messageId, alsoForPartner)
    }

    /** A group's own chat id (negative) is used as it is; a user's id goes through [createPrivateChat]. */
    private suspend fun chatIdOf(room: TelegramMessageRef): Long? = room.userId.takeIf { it < 0 } ?: createPrivateChat(room.userId)

    /**
     * Any exception or non-Chat reply gives null, and a zero chat id also counts as no chat.
     */
    suspend fun createPrivateChat(userId: Long): Long? =
        (runCatching { client(TdApi.CreatePrivateChat(userId, false)) }.getOrNull() as? TdApi.Chat)
            ?.id?.takeIf { it != 0L }

    suspend fun canDeleteMessage(
        chatId: Long,
        messageId: Long,
        userId: Long
    ): Boolean {
        // Outgoing messages are deletable by their sender, so the membership lookup is skipped
        // then.
        if (isOutgoingMessage(chatId, messageId)) return true
        return isChatAdmin(chatId, userId)
    }

    suspend fun sendDeleteMessages(
        chatId: Long,
        messageId: Long,
        alsoForPartner: Boolean
    ): JoinResult {
        return when (val result = runCatching {
            client(TdApi.DeleteMessages(chatId, longArrayOf(messageId), alsoForPartner))
        }.getOrElse {
            // This return leaves the whole function, so a thrown request never reaches the
            // branches below.
            return FailedState("network")
        }) {
            is TdApi.Ok -> ActDone
            is TdApi.Error -> FailedState("td_${result.code}")
            else -> FailedState("network")
        }
    }

    suspend fun isChatAdmin(chatId: Long, userId: Long): Boolean {
        val chat = runCatching { client(TdApi.GetChat(chatId)) as? TdApi.Chat }.getOrNull()
            ?: return false
        // Only basic groups and non-channel supergroups can grant admin rights; private chats and
        // channels answer false.
        when (chat.type) {
            is TdApi.ChatTypeBasicGroup -> Unit
            is TdApi.ChatTypeSupergroup -> if ((chat.type as TdApi.ChatTypeSupergroup).isChannel) return false
            else -> return false
        }
        val member = runCatching {
            client(TdApi.GetChatMember(chatId, TdApi.MessageSenderUser(userId))) as? TdApi.ChatMember
        }.getOrNull() ?: return false
        return when (member.status) {
            is TdApi.ChatMemberStatusAdministrator,
            is TdApi.ChatMemberStatusCreator -> true
            else -> false
        }
    }

    suspend fun isOutgoingMessage(chatId: Long, messageId: Long): Boolean {
        // A missing or unreadable message counts as not outgoing, so the admin check decides.
        val message = runCatching {
            client(TdApi.GetMessage(chatId, messageId)) as? TdApi.Message
        }.getOrNull() ?: return false
        return message.isOutgoing
    }

    /** The chat screen's form of [Companion.parseRoom]. */
    fun parseRoom(roomId: String, clientId: String): TelegramMessageRef? = Companion.parseRoom(roomId, clientId)

    /** Deletes the chat screen's selected messages of [chatId] for both sides; true once TDLib did. */
    suspend fun deleteMessages(chatId: Long, messageIds: List<Long>): Boolean =
        runCatching { client(TdApi.DeleteMessages(chatId, messageIds.toLongArray(), true)) }.getOrNull() is TdApi.Ok

    /** Deletes [message] of [chatId] for both sides: null once done, else the status line's text. */
    suspend fun deleteMessage(chatId: Long, message: ChatMessage2): String? =
        when (val r = sendDeleteMessages(chatId, message.messageId, true)) {
            is FailedState -> deleteFailureText(r)
            else -> null
        }

    /** The status line's text for a refused delete. */
    private fun deleteFailureText(r: FailedState): String =
        if (r.reason == "network") "Couldn't reach Telegram — try again." else "Couldn't delete (${r.reason})."

    /**
     * The delete dialog's state for [ref]: [Choices] says whether the signed-in user may delete the
     * message for everyone. Fails closed like [canActOnRoom] when TDLib can't say who is signed in.
     */
    suspend fun loadSession(ref: TelegramMessageRef): SessionState? =
        canActOnRoom(ref, (runCatching { client(TdApi.GetMe()) }.getOrNull() as? TdApi.User)?.id ?: 0L)

    /**
     * Deletes the message of [ref] ([message] on the screen), for both sides when [enabled]. A
     * refusal throws with the status line's text; otherwise null, as no message is to be focused.
     */
    suspend fun setSessionActive(ref: TelegramMessageRef, enabled: Boolean, message: ChatMessage2): Long? =
        when (val r = deleteMessages(ref, enabled)) {
            is FailedState -> throw IllegalStateException(deleteFailureText(r))
            else -> null
        }

    /** How many messages TDLib counts in [chatId]'s history; null when it doesn't answer. */
    suspend fun historySize(chatId: Long): Int? =
        (runCatching { client(TdApi.GetChatHistory(chatId, 0L, 0, 1, false)) }.getOrNull() as? TdApi.Messages)?.totalCount

    companion object {
        // Room ids look like "tg/<number>", client ids like "tg<number>".
        fun parseRoom(roomId: String, clientId: String): TelegramMessageRef? {
            // substring(3) drops "tg/"; "tg/" alone or "tg/abc" gives null.
            val messageId = roomId.takeIf { it.startsWith("tg/") }
                ?.substring(3)
                ?.toLongOrNull()
                ?: return null
            val tdUserId = clientId
                .takeIf { it.startsWith("tg") }
                ?.removePrefix("tg")
                ?.toLongOrNull()
                ?: return null
            return TelegramMessageRef(
                messageId,
                tdUserId
            )
        }
    }
}
