package app.chat

import app.contacts.Me

/** The own server's session as its clients see it: the token they send and who it belongs to. */
internal class Session(private val tokenProvider: TokenProvider, private val currentUser: suspend () -> Me) {
    val token: String? get() = tokenProvider()

    suspend fun fetchCurrentUser(): Result<Me> = runCatching { currentUser() }
}
