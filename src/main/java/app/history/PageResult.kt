package app.history

/** Stored rows of one span, oldest first, and the span's first seq ([cursor]; null: the seq is not stored). */
data class PageResult(val rows: List<HistoryRow>, val cursor: Long?) {
    companion object {
        val empty = PageResult(emptyList(), null)
    }
}
