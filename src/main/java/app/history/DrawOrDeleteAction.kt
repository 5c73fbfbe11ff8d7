/*
 * Runs one of two jobs chosen by kind: kind 0 deletes one history row from a SQLite database, and
 * any other kind paints each set cell of a pixel grid onto a canvas scope. The same fields are
 * reused by kind, so longValue is either the row's seq or the value passed to fillRect, and
 * payload is either the room string or the grid.
 */
package app.history

import android.database.sqlite.SQLiteDatabase
import app.chat.ui.PointPacking
import app.chat.ui.SizePacking
import drawing.CanvasScope
import drawing.fillRect
import drawing.size
import grid.columns
import grid.isSet
import grid.rows
import geometry.SizeOps
import grid.PixelGrid

class DrawOrDeleteAction(
    @JvmField val kind: Int,
    @JvmField val longValue: Long,
    @JvmField val payload: Any?
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val database = o as SQLiteDatabase
                // Room and seq go in as bind arguments rather than being written into the SQL
                // text.
                val args = arrayOfNulls<Any>(2)
                val seq: Long = longValue
                args[0] = payload as String
                args[1] = seq
                database.execSQL("DELETE FROM history WHERE room = ? AND seq = ?", args)
                return Unit
            }
            else -> {
                val scope = o as CanvasScope
                val width = SizeOps.width(scope.size())
                val grid = payload as PixelGrid
                // Cells divide the canvas evenly; for example, a canvas 300 wide with 10 columns
                // gives cells 30 wide.
                val cellWidth = width / grid.columns
                val height = SizeOps.height(scope.size())
                val rows = grid.rows
                val cellHeight = height / rows
                for (column in 0 until grid.columns) {
                    for (row in 0 until rows) {
                        if (grid.isSet(column, row)) {
                            val topLeft = PointPacking.pack(column * cellWidth, row * cellHeight)
                            // Each rectangle is half a unit larger than its cell in both
                            // directions, so filled neighbours overlap slightly.
                            val cellSize = SizePacking.pack(cellWidth + 0.5F, 0.5F + cellHeight)
                            CanvasScope.fillRect(scope, longValue, topLeft, cellSize, 0.0F, 120)
                        }
                    }
                }
                return Unit
            }
        }
    }
}
