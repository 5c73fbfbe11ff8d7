package app.contacts

import telegram.TelegramLinks
import android.content.Context
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.plus
import android.util.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.data.ServerInbox
import kotlinx.coroutines.flow.mapNotNull
import network.HttpClientHolder
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import app.account.JsonPostRequest
import app.chat.DiscussionClient
import app.chat.AuthRequired
import app.account.SealedRoomStore
import app.chat.Session
import app.chat.TokenProvider
import app.telegram.TelegramRepository
import app.telegram.TelegramRoomStore
import app.data.Config
import app.account.DelegatingAction
import app.account.SaveHoursStep
import app.account.TimeWindow
import androidx.compose.runtime.MutableState
import chat.model.HoursRecord
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import app.crypto.KeyHolder
import app.crypto.PrefsSigner
import app.crypto.SavedSigKeySource
import app.history.HistoryStore
import app.store.MessageStore
import chat.seal.SealedChatRepository
import kotlinx.coroutines.withContext
import org.json.JSONObject
import win.discussion.core.engine.ProfileUpdate
import win.discussion.core.engine.ProfileWriteResult
import win.discussion.core.engine.RenameResult

/**
 * The hub: made once by [App] and handed to every screen and job, which read the own-server
 * clients and the session state from it. [AppGraph] and [InboxContext] name this same object.
 */
class DwGraph(val context: Context) {

    /** Work that outlives a screen: session refresh after sign-in, socket start. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The own chat server. The `discussion.baseUrl` system property points it at a server; without
     * it, it is this machine.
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

    /** The call box's allowed origins and auto-answer switch (prefs `dw_callbox`). */
    val callbox by lazy { CallboxOriginStore(context) }

    /** The theme of every screen, as picked in the settings screen (kept in [ChatPrefs]). */
    val themePreference = MutableStateFlow(cache.getTheme())

    fun setThemePreference(mode: app.ui.ThemeMode) {
        cache.setTheme(mode)
        themePreference.value = mode
    }

    /** Set by [ForegroundTracker] while an activity of the app is started. */
    @Volatile
    var isInForeground: Boolean = false

    /** Takes [session] as the signed-in session of [username] and switches the root to signed in. */
    fun finishSignIn(username: String, session: String) {
        saveToken(session)
        authState.value = SignedIn(username, -1L, SessionSnapshot(session, username, -1L, null, null))
        scope.launch { runCatching { refreshSession() } }
    }

    /** The stored session of the own server: token and device id (prefs `dw_session`). */
    internal val sessionStore by lazy { SessionStore(context) }

    /** The own server's org.json client, sending the stored token. */
    internal val api: InboxApi by lazy {
        AvatarApi({ baseUrl.value }, Session(tokens) { fetchCurrentUser(api) }, httpClient)
    }

    /** The own server's kotlinx client, sending the stored token. */
    val discussion: DiscussionClient by lazy { DiscussionClient(baseUrl.value, tokens) }

    /** The stored token, read afresh for every request. */
    @Suppress("UNCHECKED_CAST")
    private val tokens: TokenProvider by lazy { DelegatingAction(sessionStore, 0) as TokenProvider }

    internal fun saveToken(token: String?) {
        sessionStore.encryptedPrefs.edit().apply { if (token == null) remove("token") else putString("token", token) }.apply()
    }

    /** Posts [body] to [path] of the own server; gives the reply and the session cookie it set. */
    suspend fun postJson(path: String, body: JSONObject): Pair<JSONObject, String?> = JsonPostRequest(this, path, body).post()

    /**
     * Who am I: asks the server about the stored session. Signed in with the server's name and
     * uid, or signed out when there is no session or the server no longer knows it.
     */
    suspend fun refreshSession() {
        val token = sessionStore.getToken()
        val me = if (token == null) null else withContext(Dispatchers.IO) { fetchCurrentUser(api) }
        // An answer about a session no longer stored (signed out, another account in meanwhile) is left unused.
        if (token != sessionStore.getToken()) return
        val before = authState.value as? SignedIn
        authState.value = if (me == null || me.anonymous || me.username == null || me.uid == null) {
            if (me != null) saveToken(null)
            SignedOut
        } else {
            // Renamed elsewhere (another device, the web): what this device keeps under the name goes on under the new one.
            if (before != null && before.uid == me.uid && before.username != me.username) keepUnder(before.username, me.username)
            SignedIn(me.username, me.uid, SessionSnapshot(token, me.username, me.uid, me.displayName, me.color))
        }
    }

    suspend fun setProfile(url: String, color: String, bio: String): ProfileWriteResult =
        discussion.updateProfile(ProfileUpdate(url = url, color = color, bio = bio))

    /** Saves the answering hours of [profile] (all three empty clears them) on the own server. */
    suspend fun updateProfileDetails(from: String, to: String, timeZone: String, profile: HoursRecord): ProfileWriteResult =
        discussion.updateProfile(ProfileUpdate(hoursFrom = from, hoursTo = to, hoursTz = timeZone))

    /** Saves the call quality [key] (sd, hd, fhd) as the profile's `video_quality`, as the settings screen's picker does. */
    suspend fun saveSettings(key: String, profile: HoursRecord): ProfileWriteResult =
        discussion.updateProfile(ProfileUpdate(videoQuality = key))

    /** Runs the hours save of the settings screen ([SaveHoursStep]) on its states. */
    suspend fun saveCallBoxHours(
        from: String, to: String, timeZone: String, profile: HoursRecord, hours: TimeWindow?,
        saving: MutableState<Boolean>, message: MutableState<String?>, fromState: MutableState<String>,
        toState: MutableState<String>, zoneState: MutableState<String>, version: MutableState<Int>,
    ) = SaveHoursStep(this, from, to, timeZone, profile, hours, saving, message, fromState, toState, zoneState, version)()

    /** Renames the account; the server hands back a fresh session under the new name. */
    suspend fun renameUser(username: String): RenameResult {
        val before = currentUser().username
        val session = signedInSession
        val result = discussion.renameUser(username)
        // Its answer is taken only while the account that renamed is signed in: a sign-out meanwhile does not sign it in again.
        if (signedInSession != session) return result
        result.token?.let { saveToken(it) }
        keepUnder(before, username)
        refreshSession()
        return result
    }

    /** Carries what this device keeps under the account's name [before] over to its new name [username]. */
    private fun keepUnder(before: String, username: String) {
        // The identity key is kept under the username ("dw_gk_" + name), while the server lists it
        // under the device id, which the rename keeps: the key goes on under the new name.
        context.getSharedPreferences("dw_keys", Context.MODE_PRIVATE).run { getString("dw_gk_$before", null)?.let { edit().putString("dw_gk_$username", it).apply() } }
        // So do the rooms registered with it, whose keys the refresher looks after for the signed-in name (contactId).
        synchronized(keys) { keys.rooms.values.forEach { if (it.contactId == before) it.contactId = username } }
        // So do the rooms it left and the histories it cleared ("hiddenRooms:" + name, "cleared:" + name + ":" + room); they
        // leave the old name, which another account may take and sign in with here.
        cache.prefs.run {
            val e = edit().putStringSet("hiddenRooms:$username", cache.getHiddenRooms(before)).remove("hiddenRooms:$before")
            all.forEach { (k, v) -> if (k.startsWith("cleared:$before:")) e.putLong("cleared:$username:" + k.removePrefix("cleared:$before:"), v as Long).remove(k) }
            e.apply()
        }
    }

    /** The own rooms' attachments: uploads and cached downloads on the own server's media store. */
    val media: app.media3.MediaDownloader by lazy {
        app.media3.MediaDownloader(app.media3.ServerMediaSource { baseUrl.value }, null, java.io.File(context.cacheDir, "media"))
    }

    /** The TDLib side (sign-in, chats); made on first use, so the start never waits for it. */
    val inbox: TelegramRepository by lazy { TelegramRepository(context) }

    /** Which TDLib chats stand for which own-server users (SharedPreferences "telegram-links"). */
    val links: TelegramLinks by lazy { TelegramLinks(context) }

    /** The TDLib side under the name the chat screens read it by. */
    val telegram: TelegramRepository get() = inbox

    /** The message store the room screens read: TDLib chats page by page, own rooms by snapshot. */
    val store: Config by lazy { Config(TelegramRoomStore(telegram), SealedRoomStore(this)) }

    /** The own server's client under the name the account steps ask it by (name check, contact requests). */
    internal val repository: InboxApi get() = api

    /** The DM room with [username] (POST /api/dm/initiate), for a new chat ([app.account.FileSyncJob]). */
    suspend fun checkName(username: String): DmInfo = withContext(Dispatchers.IO) { api.initiateDm(username) }

    /** The rooms of the chat list (contacts' DMs, member servers' channels), as the inbox commands look them up. */
    val contactCache: ServerInbox by lazy { ServerInbox(this) }

    /** [authState] under the name the inbox commands read it by. */
    internal val accountState: StateFlow<AuthState> get() = authState

    /** Signs out: the server drops the session, the stored token goes, the root shows sign-in. */
    suspend fun signOut() {
        inboxSocket.stop()
        withContext(Dispatchers.IO) {
            // Through the client that sends the stored token (postJson's sends none), so the server knows which session to drop.
            runCatching { api.executeForBody(Request.Builder().url("${baseUrl.value}/api/auth/logout").post(JSONObject().toString().toRequestBody(InboxApi.MEDIA_TYPE)).build()) }
        }
        saveToken(null)
        authState.value = SignedOut
    }

    /** The stored session, under the name the settings steps read its token by. */
    internal val prefs: SessionStore get() = sessionStore

    /** Asks the server who the stored session belongs to; true while it is signed in. */
    suspend fun fetchMe(): Boolean {
        refreshSession()
        return authState.value is SignedIn
    }

    /** The own server's folder calls (create, delete, move), under the name the contact screens use. */
    fun folderStore(): DiscussionClient = discussion

    /** Who asked to add the signed-in user and is not a contact yet (username, display name). */
    suspend fun fetchContactRequests(): List<Pair<String, String?>> = api.fetchContactRequests()

    /** Adds a contact by username, or by e-mail when [query] holds an `@`; throws [ApiException] (`no_such_user`). */
    suspend fun lookupUser(query: String) {
        withContext(Dispatchers.IO) { if ('@' in query) api.addContactByEmail(query) else api.addContactByUsername(query) }
    }

    /** The own server's inbox socket: it runs while signed in and stops on sign-out. */
    val inboxSocket: InboxSocket by lazy {
        InboxSocket({ baseUrl.value }, { sessionStore.getToken() }, HttpClientHolder(httpClient), scope, { isInForeground }, cache.prefs)
    }

    /** The DM rooms and each server's channels the inbox socket follows, as [syncRooms] last built them. */
    @Volatile
    internal var rooms: Set<String> = emptySet()
    @Volatile
    internal var serverChannels: Map<String, List<String>> = emptyMap()

    /** The signed-in user; throws while signed out. */
    internal fun currentUser() = authState.value as SignedIn

    /**
     * Who is signed in (the session's token), null while signed out: work read at a tap goes on only while it is the same.
     * Not the name, which a rename elsewhere changes for the same account when a start's who-am-I tells it.
     */
    val signedInSession: String? get() = (authState.value as? SignedIn)?.session?.token

    /** What the inbox socket pushes (room changed, presence, ring), for the screens to collect. */
    val contactChanges: Flow<ContactEvent> by lazy {
        @Suppress("UNCHECKED_CAST")
        (inboxSocket.outgoing as Flow<String>).mapNotNull { ContactEvent.of(it) }
    }

    /** The contacts with an inbox socket open, as the last presence event named them; none once signed out, so the next account's socket names its own. */
    val onlineContacts: StateFlow<Set<String>> =
        merge(contactChanges.filterIsInstance<Presence>().map { it.online }, authState.filterIsInstance<SignedOut>().map { emptySet() }).stateIn(scope, SharingStarted.Eagerly, emptySet())

    /** The hub, under the name the screens reach the socket's events by. */
    val events: DwGraph get() = this

    /** The local copy of the own rooms' history (SQLite dw_history.db). */
    val history: HistoryStore by lazy { HistoryStore(context, scope) }

    /** The history, under the name the clear-history step submits its deletes by. */
    val refresher: HistoryStore get() = history

    /** This device's room keys (prefs dw_keys): registered, made, wrapped for members, rotated. */
    val keys: ContactsManager by lazy {
        val prefs = context.getSharedPreferences("dw_keys", Context.MODE_PRIVATE)
        // Key work that fails (the server gone) is logged; the refresher's next pass tries again for a
        // room still awaiting its key or ready (a room whose setup failed waits for a reload or a send).
        val keyScope = scope + CoroutineExceptionHandler { _, e -> Log.w("ContactsManager", "room key work failed", e) }
        ContactsManager(api, PrefsSigner(prefs) { SavedSigKeySource(KeyHolder(keys)) }, sessionStore.deviceId, keyScope, MessageStore(prefs))
    }

    /** The own rooms, sealed end to end; the Application is its session. */
    val feed: SealedChatRepository by lazy {
        SealedChatRepository().apply {
            gateways = this@DwGraph.context
            session = this@DwGraph.context
            config = this@DwGraph.context
            dirs = api
            envelopeKeys = keys
            history = this@DwGraph.history
            messageStore = FilteringMessageStore(this)
        }
    }

    /** Keeps the signed-in account's avatar path with the stored session. */
    fun saveSession(avatar: String?) = sessionStore.encryptedPrefs.edit().putString("avatar", avatar).apply()

    init {
        scope.launch {
            authState.collect { if (it is SignedIn) inboxSocket.start() else inboxSocket.stop() }
        }
        // While signed in, the room keys are looked after every 8 s (CacheRefresher).
        scope.launch {
            authState.collectLatest { if (it is SignedIn) CacheRefresher(keys, it.username).refresh() }
        }
        // A 401 of the own server while signed in (AuthRequired: the session is gone) asks who-am-I,
        // which signs out a session the server no longer knows.
        scope.launch {
            authState.collectLatest { state ->
                if (state is SignedIn) discussion.requestGate.collect { if (it === AuthRequired) runCatching { refreshSession() } }
            }
        }
        scope.launch {
            // The rooms the socket follows: the accepted contacts' DM rooms and the joined servers' channels.
            authState.collect { if (it is SignedIn) syncRooms(this) }
        }
        // A call ringing here (the inbox socket's ring) shows the incoming-call screen.
        scope.launch { win.discussion.feature.calls.CallService.watchRings(this@DwGraph) }
    }

    companion object {
        const val BASE_URL_PROPERTY = "discussion.baseUrl"
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8080"
    }
}
