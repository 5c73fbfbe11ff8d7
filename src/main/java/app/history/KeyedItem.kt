package app.history

/**
 * A stored history row's key: its [seq] and the first seq of the span (the run of rows known to
 * follow each other without a gap) it belongs to. The sync planner reads them as [key] and [cursor].
 */
data class KeyedItem(val seq: Long, val spanLo: Long) {
    val key: Long get() = seq
    val cursor: Long get() = spanLo
}
