package app.contacts

import app.chat.ui.WindowFetcher
import chat.seal.SealedChatRepository

/**
 * The room's message window, fetched through [WindowFetcher] with [loadChatMessages] loading each
 * page for the given `since`/`limit`.
 */
internal suspend fun loadRoomMessages(
    repository: SealedChatRepository,
    roomId: String,
    since: Long?,
    limit: Int,
): Any? {
    // Throws ClassCastException if messageStore is not a FilteringMessageStore.
    val store = repository.messageStore as FilteringMessageStore
    // fetchWindow chooses each page's since and limit, and the lambda loads with those values, not
    // the caller's.
    return WindowFetcher.fetchWindow(store, roomId, since, limit) { s, l ->
        loadChatMessages(repository, roomId, s, l)
    }
}
