package app.chat.ui

import app.history.KeyedItem
import app.history.HistoryRow
import app.history.SpanRetag
import app.history.SpannedRow
import app.timeline.CreationScope

// Plans how one sync response is merged into the timeline: the range it covers, the existing keys
// inside that range that were not fetched, and at most one retag of the range.
object SyncPlanner {
    /**
     * Range of a fetch: from the lowest returned seq to the higher of the highest returned seq and
     * the anchor key minus one, or null for an empty response.
     */
    fun computeRange(fetched: List<HistoryRow>, anchorCid: KeyedItem?): LongRange? {
        if (fetched.isEmpty()) return null
        // With no anchor the second term is -1. Example: seqs 5 and 7 with anchor key 10 give
        // 5..9.
        return fetched.minOf { it.seq }..maxOf(fetched.maxOf { it.seq }, (anchorCid?.key ?: 0L) - 1)
    }

    /**
     * Decide the creation scope for [fetched] given the current [existing] list.
     *
     * The scope holds every fetched row tagged with the lowest cursor found, the keys of [existing]
     * inside the [fetched range][computeRange] that were not fetched, and a [SpanRetag] when the
     * cursors of the covered items (and of [anchorCid]) are not all that lowest cursor.
     */
    fun planSync(fetched: List<HistoryRow>, existing: List<KeyedItem>, anchorCid: KeyedItem?): CreationScope {
        val range = computeRange(fetched, anchorCid)
            ?: return CreationScope(emptyList(), emptyList(), null)

        // Sized at twice the row count so the set takes every seq without growing.
        val mountedCids = fetched.mapTo(HashSet(fetched.size * 2)) { it.seq }
        val missingCids = existing
            .filter { it.key in range && it.key !in mountedCids }.map { it.key }.toList()

        val covered = existing.filter { it.key in mountedCids }
        val tosRefs = HashSet<Long>()
        covered.forEach { tosRefs.add(it.cursor) }
        anchorCid?.let { tosRefs.add(it.cursor) }
        val lowestTos = tosRefs.minOrNull()

        // A retag is needed only when some collected cursor differs from the chosen lowest one.
        val missingTo = minOf(range.first, lowestTos ?: range.first)
        // missingTo is never above range.first, so cursors that all equal a higher value still
        // retag. Example: range 5..9 with cursors {8} gives SpanRetag(5, 9, {8}). With no cursors
        // collected, there is no retag.
        val retag = if (tosRefs.any { it != missingTo }) SpanRetag(missingTo, range.last, tosRefs) else null

        // Every fetched row gets the same cursor that starts the retag.
        val scopeRows = fetched.map { SpannedRow(it, missingTo) }
        return CreationScope(scopeRows, missingCids, retag)
    }
}
