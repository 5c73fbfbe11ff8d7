/*
 * Reads the cached page just below a bound for one room. It takes the newest row below upperSeq,
 * or the newest overall if upperSeq is null. It returns up to limit rows of that row's run, from
 * the run start up to that row. When both bounds are set, it also joins the caller's span to that
 * run in the same transaction.
 */
package app.history

import android.database.sqlite.SQLiteDatabase

class LoadOlderAction(
    private val upperSeq: Long?,
    private val room: String,
    private val store: HistoryStore,
    private val limit: Int,
    private val lowerSeq: Long?,
) : (SQLiteDatabase) -> List<HistoryRow> {
    override fun invoke(db: SQLiteDatabase): List<HistoryRow> {
        val bound = upperSeq
        val seqClause = if (bound != null) " AND seq < $bound" else ""
        val anchorSql =
            "SELECT seq, span_lo FROM history WHERE room = ?$seqClause ORDER BY seq DESC LIMIT 1"
        val anchor = db.rawQuery(anchorSql, arrayOf(room)).use { c ->
            if (c.moveToFirst()) KeyedItem(c.getLong(0), c.getLong(1)) else null
        } ?: return emptyList()
        val lo = anchor.spanLo

        db.beginTransaction()
        try {
            val entries = HistoryStore.queryEntries(db, room, "seq >= $lo AND seq <= ${anchor.seq}", limit)
            // Join the span below the bound with the one it now touches.
            if (bound != null && lowerSeq != null) {
                // For example, with lo 50, bound 120 and lowerSeq 120, rows 50 to 119 get 50, and
                // then every row tagged 120 or 50 is re-tagged 50.
                db.execSQL(
                    "UPDATE history SET span_lo = ? WHERE room = ? AND seq BETWEEN ? AND ?",
                    arrayOf<Any>(lo, room, lo, bound - 1L),
                )
                // The set drops the duplicate when lowerSeq equals lo.
                for (old in setOf(lowerSeq, lo)) {
                    db.execSQL(
                        "UPDATE history SET span_lo = ? WHERE room = ? AND span_lo = ?",
                        arrayOf<Any>(lo, room, old),
                    )
                }
            }
            db.setTransactionSuccessful()
            return entries
        } finally {
            db.endTransaction()
        }
    }
}
