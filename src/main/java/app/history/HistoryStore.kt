/*
 * Caches per-room message history in SQLite and funnels every database access through one IO
 * coroutine reading a task channel. Writes go in as fire-and-forget tasks through submit. Reads go
 * through query, which hands the action's result or exception back to the suspended caller through
 * a CompletableDeferred. Saves carry the generation current when they were queued, and the save
 * action drops itself if generation has changed by the time it runs. The companion holds the SQL
 * that the action classes share.
 */
package app.history

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class HistoryStore(context: Context, scope: CoroutineScope) : PageStore {
    private val appContext = context.applicationContext
    /**
     * Raising this version number makes the helper run onUpgrade, which empties the cache.
     */
    private val dbHelper = HistoryDbHelper(appContext, "dw_history.db", null, 1)

    /**
     * Written by callers and read on the IO coroutine. Bumping it turns every already-queued save
     * with an older value into a no-op.
     */
    @Volatile
    var generation: Long = 0

    override fun currentGeneration(): Long = generation

    /** The rooms' last-seen times on this device, as [update] records them. */
    private val seen = HashMap<String, Long>()

    /**
     * Runs block while holding the lock on seen; withRoomSeen takes no lock itself, so it relies
     * on being called within update.
     */
    fun update(block: (HistoryStore) -> Unit) = synchronized(seen) { block(this) }

    fun withRoomSeen(room: String, seenMs: Long) {
        // Only ever moves forward, and a missing room counts as 0. For example, a stored 2000 with
        // seenMs 1500 stays 2000.
        seen[room] = maxOf(seenMs, seen[room] ?: 0L)
    }

    /**
     * Unlimited capacity means trySend never fails for lack of room; getOrThrow throws only if the
     * send fails, such as on a closed channel.
     */
    private val queue = Channel<(HistoryDbHelper) -> Unit>(Channel.UNLIMITED)

    init {
        // Runs queued database tasks one at a time.
        scope.launch(Dispatchers.IO) {
            // Tasks run one at a time in the order they were sent, so no two transactions overlap.
            for (task in queue) {
                // A failing task is swallowed here so the loop keeps serving later tasks; query's
                // tasks have already captured their own failures.
                try {
                    task(dbHelper)
                } catch (_: Throwable) {
                }
            }
        }
    }

    override fun saveSpans(room: String, fetched: List<HistoryRow>, anchor: KeyedItem?, generation: Long) {
        if (fetched.isEmpty()) return
        // The generation is captured now and compared only when the task runs.
        submit(SaveSpansAction(generation, this, fetched, anchor, room))
    }

    override suspend fun loadOlder(
        room: String,
        upperSeq: Long?,
        limit: Int,
        lowerSeq: Long?,
    ): List<HistoryRow> {
        val result = query(LoadOlderAction(upperSeq, room, this, limit, lowerSeq))
        @Suppress("UNCHECKED_CAST")
        return result as List<HistoryRow>
    }

    override suspend fun loadSpan(room: String, seq: Long, limit: Int): PageResult =
        query(LoadSpanAction(seq, room, this, limit)) as PageResult

    /**
     * Suspends until the IO coroutine has run action, then returns its value or rethrows its
     * failure.
     */
    private suspend fun query(action: (SQLiteDatabase) -> Any?): Any? {
        val d: CompletableDeferred<Result<Any?>> = CompletableDeferred()
        // runCatching puts any failure into the Deferred, so it reaches the caller instead of
        // being swallowed by the loop.
        queue.trySend { helper -> d.complete(runCatching { action(helper.writableDatabase) }) }.getOrThrow()
        return d.await().getOrThrow()
    }

    fun submit(task: (SQLiteDatabase) -> Any?) {
        // The task's result is discarded, and its errors are swallowed by the loop.
        queue.trySend { helper -> task(helper.writableDatabase) }.getOrThrow()
    }

    companion object {
        /**
         * Merges runs. First, every row from spanLo through through is stamped with spanLo. Then
         * rows still carrying any old start in e.spans are moved too, so runs reaching past
         * through also join. For example, with runs at 10 and 40, spanLo 10 and through 45, rows
         * 10 to 45 get 10, and run 40's rows above 45 follow.
         */
        fun rewriteSpanLo(db: SQLiteDatabase, room: String, e: SpanRetag) {
            db.execSQL(
                "UPDATE history SET span_lo = ? WHERE room = ? AND seq BETWEEN ? AND ?",
                arrayOf<Any>(e.spanLo, room, e.spanLo, e.through),
            )
            for (old in e.spans) {
                db.execSQL(
                    "UPDATE history SET span_lo = ? WHERE room = ? AND span_lo = ?",
                    arrayOf<Any>(e.spanLo, room, old),
                )
            }
        }

        /**
         * where is spliced into the SQL as given. The limit keeps the newest rows, and the list is
         * flipped to ascending at the end. For example, with seqs 1 to 100 and limit 20, the
         * result is 81 to 100.
         */
        fun queryEntries(db: SQLiteDatabase, room: String, where: String, limit: Int): List<HistoryRow> {
            val sql = "SELECT seq, client_id, uid, username, name, text, ts, color FROM history " +
                "WHERE room = ? AND " + where + " ORDER BY seq DESC LIMIT $limit"
            db.rawQuery(sql, arrayOf(room)).use { c ->
                val out = ArrayList<HistoryRow>()
                while (c.moveToNext()) {
                    out.add(
                        HistoryRow(
                            seq = c.getLong(0),
                            clientId = if (c.isNull(1)) null else c.getString(1),
                            uid = if (c.isNull(2)) null else c.getLong(2),
                            username = if (c.isNull(3)) null else c.getString(3),
                            name = if (c.isNull(4)) null else c.getString(4),
                            text = c.getString(5),
                            ts = c.getLong(6),
                            color = if (c.isNull(7)) null else c.getString(7),
                        ),
                    )
                }
                out.reverse()
                return out
            }
        }
    }
}
