package app.contacts

import app.history.HistoryRow
import app.history.HistoryStore
import app.history.KeyedItem
import app.history.PageStore
import app.media2.CallFormat
import app.media2.MediaCardParser
import chat.seal.SealedChatRepository

/**
 * [PageStore] over the [HistoryStore] held by [SealedChatRepository.masterAead].
 *
 * Reads ([loadOlder], [loadSpan], [currentGeneration]) go to the store captured at construction.
 * [saveSpans] keeps only sealed rows (`{"iv"` prefix), media cards and call rows, and hands them to the
 * store the repository holds at that moment.
 */
class FilteringMessageStore(private val owner: SealedChatRepository) : PageStore {
    // Store captured at construction; used for reads.
    private val delegate = owner.masterAead as HistoryStore

    /**
     * Rows failing all three tests are dropped silently; keyedItem and cutoffTsUtcMs pass through
     * unchanged.
     */
    override fun saveSpans(room: String, fetched: List<HistoryRow>, keyedItem: KeyedItem?, cutoffTsUtcMs: Long) {
        val out = fetched.filter { row ->
            // Sealed rows pass through as they are; others only if they parse as a media card or a call.
            val isSealed = row.text.startsWith("{\"iv\"")
            // The sealed test is a plain prefix check on raw text; leading whitespace fails it and
            // falls to the parsers.
            isSealed || MediaCardParser.parseCard(row.text) != null ||
                CallFormat.parseCall(row.text) != null
        }
        (owner.masterAead as HistoryStore).saveSpans(room, out, keyedItem, cutoffTsUtcMs)
    }

    override suspend fun loadOlder(room: String, beforeTsUtcMs: Long?, beforeDagDepth: Int, beforeId: Long?) =
        delegate.loadOlder(room, beforeTsUtcMs, beforeDagDepth, beforeId)

    override suspend fun loadSpan(room: String, aroundId: Long, before: Int) = delegate.loadSpan(room, aroundId, before)

    /**
     * Generation comes from the store captured at construction, not the one storeRows writes to at
     * that moment.
     */
    override fun currentGeneration() = delegate.currentGeneration()
}
