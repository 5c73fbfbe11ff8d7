/*
 * Captures the session's token and user details; only token, display name and color may be null.
 */
package app.contacts

data class SessionSnapshot(
    val token: String?,
    val username: String,
    val uid: Long,
    val displayName: String?,
    val color: String?,
)
