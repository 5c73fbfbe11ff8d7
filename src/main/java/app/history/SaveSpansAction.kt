/*
 * Merges a fetched page into one room's cache in a single transaction. It stops if the store's
 * generation has moved on since queueing or if SyncPlanner.computeRange returns null. Otherwise it
 * reads the local seq and span_lo pairs in that range, and SyncPlanner.planSync turns them into
 * seqs to delete, rows to write with their span start, and an optional span retag.
 */
package app.history

import android.database.sqlite.SQLiteDatabase
import app.chat.ui.SyncPlanner
import app.collections.batched

class SaveSpansAction(
    private val generation: Long,
    private val store: HistoryStore,
    private val fetched: List<HistoryRow>,
    private val anchor: KeyedItem?,
    private val room: String,
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        // For example, a save queued at generation 3 does nothing once the store is at 4.
        if (generation != store.generation) return
        val range = SyncPlanner.computeRange(fetched, anchor) ?: return
        db.beginTransaction()
        try {
            val local: List<KeyedItem> = db.rawQuery(
                "SELECT seq, span_lo FROM history WHERE room = ? AND seq BETWEEN ${range.first} AND ${range.last}",
                arrayOf(room),
            ).use { c ->
                val out = ArrayList<KeyedItem>()
                while (c.moveToNext()) out.add(KeyedItem(c.getLong(0), c.getLong(1)))
                out
            }
            val plan = SyncPlanner.planSync(fetched, local, anchor)
            // Deleting in chunks of 500 keeps each statement at 501 bound arguments, counting the
            // room.
            for (chunk in plan.seqs.batched(500)) {
                val marks = chunk.indices.joinToString(", ") { "?" }
                db.execSQL(
                    "DELETE FROM history WHERE room = ? AND seq IN ($marks)",
                    (listOf(room) + chunk).toTypedArray<Any>(),
                )
            }
            db.compileStatement(
                "INSERT OR REPLACE INTO history (room, seq, span_lo, client_id, uid, username, name, text, ts, color) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            ).use { ins ->
                for (se in plan.rows) {
                    val r = se.row
                    // Without clearing, a null field would keep the previous row's bound value
                    // instead of becoming NULL.
                    ins.clearBindings()
                    ins.bindString(1, room)
                    ins.bindLong(2, r.seq)
                    ins.bindLong(3, se.spanLo)
                    r.clientId?.let { ins.bindString(4, it) }
                    r.uid?.let { ins.bindLong(5, it) }
                    r.username?.let { ins.bindString(6, it) }
                    r.name?.let { ins.bindString(7, it) }
                    ins.bindString(8, r.text)
                    ins.bindLong(9, r.ts)
                    r.color?.let { ins.bindString(10, it) }
                    ins.executeInsert()
                }
            }
            // Retagging after the inserts re-stamps the newly written rows too.
            plan.retag?.let { HistoryStore.rewriteSpanLo(db, room, it) }
            db.setTransactionSuccessful()
        } finally {
            // A thrown exception skips setTransactionSuccessful, so the deletes and inserts all
            // roll back together.
            db.endTransaction()
        }
    }
}
