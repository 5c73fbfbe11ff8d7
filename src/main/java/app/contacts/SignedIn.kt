package app.contacts

/**
 * Signed-in auth state holding the account's username and uid.
 */
internal data class SignedIn(val username: String, val uid: Long, val session: SessionSnapshot) : AuthState
