/*
 * Creates the SQLite schema for cached chat history: one table keyed by room and seq, where
 * span_lo on each row holds the seq its contiguous run starts at, which the readers use as the
 * run's lower bound.
 */
package app.history

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class HistoryDbHelper(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int,
) : SQLiteOpenHelper(context, name, factory, version) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE history (room TEXT NOT NULL, seq INTEGER NOT NULL, " +
                "span_lo INTEGER NOT NULL, client_id TEXT, uid INTEGER, username TEXT, name TEXT, " +
                "text TEXT NOT NULL, ts INTEGER NOT NULL, color TEXT, PRIMARY KEY (room, seq))",
        )
        // Lets one run of a room be found by span_lo and walked in seq order without scanning the
        // whole room.
        db.execSQL("CREATE INDEX history_run ON history (room, span_lo, seq)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Drop and rebuild.
        db.execSQL("DROP TABLE IF EXISTS history")
        // Any version change throws away every cached row, and onCreate then rebuilds the empty
        // schema.
        onCreate(db)
    }
}
