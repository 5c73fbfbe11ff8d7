/*
 * Pairs a history row with the spanLo value it is tagged with.
 */
package app.history

data class SpannedRow(val row: HistoryRow, val spanLo: Long)
