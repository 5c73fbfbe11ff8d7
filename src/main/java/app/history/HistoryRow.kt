/*
 * Holds one stored history entry; only seq, text and ts are non-null.
 */
package app.history

data class HistoryRow(
    val seq: Long,
    val clientId: String?,
    val uid: Long?,
    val username: String?,
    val name: String?,
    val text: String,
    val ts: Long,
    val color: String?
)
