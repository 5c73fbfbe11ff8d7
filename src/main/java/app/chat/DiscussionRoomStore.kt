package app.chat

import android.util.Log
import app.data.RoomStore
import chat.model.ChatMessage2
import chat.model.ConversationSnapshot
import win.discussion.core.engine.ChatMessage

/**
 * The rooms of the own server as [client] reads them: the room's snapshot (its last messages and
 * who is present) and older pages of its history. Sealed messages show as the server holds them.
 */
class DiscussionRoomStore(private val client: DiscussionClient) : RoomStore {
    override suspend fun load(roomId: String): ConversationSnapshot =
        when (val result = client.fetchChatSnapshot(roomId)) {
            is FreshSnapshot -> ConversationSnapshot(result.snapshot.messages.map { toMessage(it) }, result.snapshot.present)
            // No ETag is sent, so a 304 means nothing new to show.
            is NotModified -> throw IllegalStateException("room $roomId not modified")
        }

    override suspend fun loadRecent(roomId: String, limit: Int): ConversationSnapshot {
        val snapshot = load(roomId)
        return ConversationSnapshot(snapshot.messages.takeLast(limit), snapshot.presentNames)
    }

    /** The page before the message [beforeSeq]; with no cursor, the newest page. */
    override suspend fun loadBefore(roomId: String, beforeSeq: Long?, limit: Int): ConversationSnapshot =
        ConversationSnapshot(client.fetchHistory(roomId, beforeSeq ?: Long.MAX_VALUE, limit).map { toMessage(it) }, emptyList())

    /** Own rooms take sealed messages only (SealedChatRepository.sendMessage); plain text is not posted. */
    override suspend fun send(roomId: String, text: String, clientId: String) {
        Log.w("DiscussionRoomStore", "not sent to $roomId: own rooms send sealed")
    }

    private fun toMessage(m: ChatMessage) = ChatMessage2(
        seq = m.seq,
        // The seq keeps list keys apart when the server has no client id.
        clientId = m.client_id ?: "s${m.seq}",
        uid = m.uid,
        username = m.username,
        name = m.name ?: m.username ?: "someone",
        text = m.text,
        timestampMs = m.ts,
        colorHex = m.color,
    )
}
