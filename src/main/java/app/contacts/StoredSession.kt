package app.contacts

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Opens on the stored session: with a stored token the hub starts signed in as the stored user at
 * once, and the server then confirms it ([DwGraph.refreshSession]; a session it no longer knows
 * signs out, an unreachable server keeps the stored one). Every signed-in state is stored from the
 * start, also while that answer is awaited, so the next start opens the same way.
 */
internal fun DwGraph.restoreSession() {
    val prefs = sessionStore.encryptedPrefs
    val token = sessionStore.getToken()
    val username = prefs.getString("username", null)
    if (token != null && username != null) {
        val uid = prefs.getLong("uid", -1L)
        val session = SessionSnapshot(token, username, uid, prefs.getString("display", null), prefs.getString("color", null))
        authState.value = SignedIn(username, uid, session)
    }
    if (token != null) scope.launch { runCatching { refreshSession() } }
    scope.launch {
        authState.collect { state ->
            if (state is SignedIn) {
                prefs.edit()
                    .putString("username", state.username)
                    .putLong("uid", state.uid)
                    .putString("display", state.session.displayName)
                    .putString("color", state.session.color)
                    .apply()
            }
        }
    }
}
