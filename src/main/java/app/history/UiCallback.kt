/*
 * Wraps a callback and, depending on kind, does one of four things: hands the callback a writable
 * database opened from a helper, passes it a picked media item, sends it a message when a
 * permission is denied, or registers a photo grid section whose size matches the media catalog.
 */
package app.history

import android.database.sqlite.SQLiteOpenHelper
import app.account.MediaCatalog
import app.account.MediaItem
import app.chat2.PhotoItemRenderer
import composable.ActionContent
import compose.DefaultSpan
import compose.GridInterval
import compose.GridScope
import compose.SchemeFactory

class UiCallback : (Any?) -> Any? {

    @JvmField
    val kind: Int

    @JvmField
    val callback: (Any?) -> Any?

    constructor(callback: (Any?) -> Any?, kind: Int) {
        this.kind = kind
        this.callback = callback
    }

    /**
     * This form always sets kind 0, the database callback.
     */
    constructor(store: HistoryStore, callback: (Any?) -> Any?) {
        kind = 0
        this.callback = callback
    }

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val block = callback
                val helper: SQLiteOpenHelper = o as HistoryDbHelper
                // runCatching catches any exception from opening the database or from the block,
                // so the caller always gets Unit and sees no failure.
                runCatching {
                    val writableDatabase = helper.writableDatabase
                    block(writableDatabase)
                }
                return Unit
            }
            1 -> {
                val item = o as MediaItem
                callback(item)
                return Unit
            }
            2 -> {
                // o is a permission result; only false sends the message, and true does nothing.
                if (!(o as Boolean)) {
                    callback("Microphone access is needed for voice notes.")
                }
                return Unit
            }
            else -> {
                val scope = o as GridScope
                val size = MediaCatalog.entries.size
                val renderer = PhotoItemRenderer(callback, 1)
                val content = ActionContent(-1345959107, renderer, true)
                val span = DefaultSpan.INSTANCE
                val interval = GridInterval(SchemeFactory.INSTANCE, span, content)
                // Adds one interval whose item count equals the number of catalog entries; each
                // item is drawn by a PhotoItemRenderer that wraps callback.
                scope.intervals.addInterval(size, interval)
                return Unit
            }
        }
    }
}
