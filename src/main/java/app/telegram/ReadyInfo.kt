/*
 * Account details; displayName X with username x gives the caption "X (@x)".
 */
package app.telegram

data class ReadyInfo(
    val displayName: String,
    val username: String?,
    val userId: Long,
) : AuthState {
    /** Shown after "Connected as ". */
    val readyCaption: String get() = username?.let { "$displayName (@$it)" } ?: displayName
}
