package app.history

/**
 * A room's history kept page by page: fetched rows are saved as spans ([saveSpans]), read back
 * below a seq ([loadOlder]) or within the span of a seq ([loadSpan]). A save carries the
 * [currentGeneration] taken before its fetch and is dropped once the history was cleared since.
 */
interface PageStore {
    fun currentGeneration(): Long

    fun saveSpans(room: String, fetched: List<HistoryRow>, anchor: KeyedItem?, generation: Long)

    /** At most [limit] rows below [upperSeq] (null: the newest), oldest first; [lowerSeq] is the span the rows join. */
    suspend fun loadOlder(room: String, upperSeq: Long?, limit: Int, lowerSeq: Long?): List<HistoryRow>

    suspend fun loadSpan(room: String, seq: Long, limit: Int): PageResult
}
