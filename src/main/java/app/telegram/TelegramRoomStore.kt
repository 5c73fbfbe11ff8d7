package app.telegram

import android.util.Log
import app.data.RoomStore
import chat.model.ChatMessage2
import chat.model.ConversationSnapshot
import org.drinkless.tdlib.TdApi

/** The messages of TDLib chats ("tg/<chat id>"), read through GetChatHistory, oldest first. */
class TelegramRoomStore(private val telegram: TelegramRepository) : RoomStore {
    private val request = ClientRequestJob(telegram)

    override suspend fun load(roomId: String): ConversationSnapshot = loadRecent(roomId, 100)

    /** The newest [limit] messages; TDLib hands out at most 100 a request, so more are read page by page back from the oldest one read. */
    override suspend fun loadRecent(roomId: String, limit: Int): ConversationSnapshot {
        var messages = history(roomId, 0L, limit).messages
        while (messages.size in 1 until limit) {
            val oldest = messages.first().seq
            val older = loadBefore(roomId, oldest, limit - messages.size + 1).messages.filter { it.seq < oldest }
            if (older.isEmpty()) break
            messages = older + messages
        }
        return ConversationSnapshot(messages, emptyList())
    }

    override suspend fun loadBefore(roomId: String, beforeSeq: Long?, limit: Int): ConversationSnapshot =
        history(roomId, beforeSeq ?: 0L, limit)

    /** TDLib chats send through the chat screen's own composer; the room bar's text is not sent. */
    override suspend fun send(roomId: String, text: String, clientId: String) {
        Log.w("TelegramRoomStore", "not sent to $roomId: TDLib chats send through their composer")
    }

    /** At most [limit] messages from [fromMessageId] (0: the newest) back; a TDLib error throws. */
    private suspend fun history(roomId: String, fromMessageId: Long, limit: Int): ConversationSnapshot {
        val chatId = roomId.takeIf { it.startsWith("tg/") }?.substring(3)?.toLongOrNull()
            ?: throw IllegalArgumentException("not a TDLib chat: $roomId")
        val answer = request(TdApi.GetChatHistory(chatId, fromMessageId, 0, limit.coerceIn(1, 100), false))
        val page = answer as? TdApi.Messages ?: throw IllegalStateException("GetChatHistory: $answer")
        // TDLib lists the newest first.
        return ConversationSnapshot(page.messages.reversed().map { toMessage(it) }, emptyList())
    }

    private suspend fun toMessage(message: TdApi.Message): ChatMessage2 {
        val userId = (message.senderId as? TdApi.MessageSenderUser)?.userId
        val user = userId?.let { telegram.getUser(it) }
        // Named as the chat list and the chat's title name them (displayName): a user without a name by their username.
        val name = user?.let { displayName(it) } ?: "SuperTelegram user"
        return ChatMessage2(
            seq = message.id,
            clientId = "tg${message.id}",
            uid = userId,
            username = user?.usernames?.activeUsernames?.firstOrNull(),
            name = name,
            text = textOf(message.content),
            timestampMs = message.date * 1000L,
            playableNote = MessagePreviews2.mediaNoteOf("tg${message.id}", message.content),
            showablePhoto = MessagePreviews2.largestPhotoOf("tg${message.id}", message.content),
            openableDocument = MessagePreviews2.documentFileOf("tg${message.id}", message.content),
            linkPreviewCard = MessagePreviews2.linkPreviewOf(message.content),
        )
    }

    /**
     * The bubble's text: a shared location as the chat screen reads one ("location:lat,lng"), a
     * document's caption (DocumentItem shows its name), else the preview text.
     */
    private fun textOf(content: TdApi.MessageContent): String = when (content) {
        is TdApi.MessageLocation -> "location:${content.location.latitude},${content.location.longitude}"
        is TdApi.MessageDocument -> content.caption?.text.orEmpty()
        else -> MessagePreviews2.previewText("Message", content).orEmpty()
    }
}
