package app.history

/** Brings a room's older history into its store before a room screen loads it. */
fun interface HistoryImport {
    suspend fun prepare(roomId: String)
}
