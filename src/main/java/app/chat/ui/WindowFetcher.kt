package app.chat.ui

import app.contacts.LoadChatMessages
import app.history.HistoryRow
import app.history.KeyedItem
import app.history.PageStore

// Serves one window from the local store, else loads it from the source and records it, filling
// any shortfall of the loaded rows from the store.
object WindowFetcher {
    /**
     * The messages of the window starting at [since] (null reads the newest page), up to [limit],
     * read locally when the store has rows after [since], otherwise loaded from [source] and recorded.
     */
    suspend fun fetchWindow(
        store: PageStore, threadId: String, since: Long?, limit: Int, source: LoadChatMessages
    ): List<HistoryRow> {
        // Taken before the source call, so the time recorded precedes the load.
        val fetchedAt = store.currentGeneration()
        if (since == null) return store.loadOlder(threadId, null, limit, null)

        val cached = store.loadSpan(threadId, since, limit)
        // Any local row wins, even when there are fewer than limit.
        if (cached.rows.isNotEmpty()) return cached.rows

        val anchor = cached.cursor?.let { KeyedItem(since, it) }
        val rows = source(since, limit)
        store.saveSpans(threadId, rows, anchor, fetchedAt)
        if (rows.size >= limit) return rows

        // The source returned fewer rows than asked: fill the rest from the store, before the
        // lowest returned row (or before [since] when nothing was returned).
        val past = rows.minOfOrNull { it.seq }
        // With no loaded rows, the cursor from the first store read is reused.
        val reexpressCursor = if (rows.isNotEmpty())
            store.loadSpan(threadId, past ?: since, 1).cursor else cached.cursor
        // Example: limit 20 and 15 loaded rows ask the store for 5 more, giving at most 20.
        return rows + store.loadOlder(threadId, past ?: since, limit - rows.size, reexpressCursor)
    }
}
