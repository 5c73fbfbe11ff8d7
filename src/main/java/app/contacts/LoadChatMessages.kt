package app.contacts

import app.history.HistoryRow
import chat.seal.SealedChatRepository
import win.discussion.core.engine.ChatMessage

/**
 * Fetches one page of the room's messages from the discussion and maps each to a [HistoryRow].
 */
internal suspend fun loadChatMessages(
    store: SealedChatRepository,
    roomId: String,
    since: Long,
    limit: Int,
): List<HistoryRow> {
    // Throws ClassCastException if the store's context is not the App.
    val discussion = (store.context as App).discussion.get()
    // HistoryRow is built from positional arguments, so their order here must match its
    // constructor's parameter order.
    return discussion
        .fetchHistory(roomId = roomId, since = since, limit = limit)
        .map { message: ChatMessage ->
            HistoryRow(
                message.id,
                message.username,
                message.uid,
                message.displayName,
                message.color,
                message.avatar,
                message.timestamp,
                message.text,
            )
        }
}
