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
        .fetchHistory(room = roomId, before = since, limit = limit)
        .map { message: ChatMessage ->
            HistoryRow(
                message.seq,
                message.client_id,
                message.uid,
                message.username,
                message.name,
                message.text,
                message.ts,
                message.color,
            )
        }
}

/** Loads the page of a room's history before a seq, at most a limit of rows. */
typealias LoadChatMessages = suspend (Long, Int) -> List<HistoryRow>
