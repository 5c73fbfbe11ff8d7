package app.contacts

import android.content.Context
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.OkHttpClient

/**
 * The hub: made once by [App] and handed to every screen and job, which read the own-server
 * clients and the session state from it. [AppGraph] and [InboxContext] name this same object.
 */
class DwGraph(val context: Context) {

    /** Work that outlives a screen: session refresh after sign-in, socket start. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The own chat server. The `discussion.baseUrl` system property (or the stored session's base)
     * points it at a server; without either it is this machine.
     */
    val baseUrl = MutableStateFlow(
        (System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL).trimEnd('/'),
    )

    /** Signed out until a session is stored or a sign-in finishes. */
    val authState = MutableStateFlow<AuthState>(SignedOut)

    /** Plain client for the auth endpoints, which carry no session yet. */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /** The client that JsonPostRequest posts through. */
    val session: OkHttpClient get() = httpClient

    /** Per-room flags (direct rooms, hidden rooms). */
    internal val cache = ChatPrefs(context)

    /** Set by [ForegroundTracker] while an activity of the app is started. */
    @Volatile
    var isInForeground: Boolean = false

    /** Takes [session] as the signed-in session of [username] and switches the root to signed in. */
    fun finishSignIn(username: String, session: String) {
        authState.value = SignedIn(username, -1L, SessionSnapshot(session, username, -1L, null, null))
    }

    companion object {
        const val BASE_URL_PROPERTY = "discussion.baseUrl"
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8080"
    }
}
