/*
 * Finds the span start stored on row seq and returns up to limit rows from that start to just
 * below seq, ascending, together with the start. If row seq isn't cached, it returns
 * PageResult.empty.
 */
package app.history

import android.database.sqlite.SQLiteDatabase

class LoadSpanAction(
    private val seq: Long,
    private val room: String,
    private val store: HistoryStore,
    private val limit: Int,
) : (SQLiteDatabase) -> PageResult {
    override fun invoke(db: SQLiteDatabase): PageResult {
        val spanLo = db.rawQuery(
            "SELECT span_lo FROM history WHERE room = ? AND seq = $seq",
            arrayOf(room),
        ).use { c -> if (c.moveToFirst()) c.getLong(0) else null }
        return if (spanLo != null) {
            PageResult(HistoryStore.queryEntries(db, room, "seq >= $spanLo AND seq < $seq", limit), spanLo)
        } else {
            PageResult.empty
        }
    }
}
