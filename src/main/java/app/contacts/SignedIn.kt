package app.contacts

/**
 * Signed-in auth state holding the account's username and uid.
 */
internal data class SignedIn(val username: String, val uid: Long, val session: SessionSnapshot) : AuthState {
    /** [uid] under the name the inbox commands read ([app.account.TopicResolver]). */
    val userId: Long get() = uid
}
