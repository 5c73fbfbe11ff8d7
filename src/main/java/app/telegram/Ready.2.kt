package app.telegram

/**
 * AuthState holding the display name, the user id and a nullable username.
 */
data class Ready(
    val displayName: String,
    val username: String?,
    val userId: Long,
) : AuthState
