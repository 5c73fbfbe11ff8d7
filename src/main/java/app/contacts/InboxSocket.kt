/*
 * Keeps one inbox web socket connected, reconnecting with doubling backoff, until it is stopped.
 * start and stop each bump generation under the lock. A connection attempt captures that value,
 * and any open, frame or reconnect request carrying an older value is ignored, so a late event
 * from a previous connection cannot change state. When a connection opens, the backoff resets, a
 * hello frame lists currentRooms and a ping loop starts. Incoming frames are emitted into
 * sendBuffer, which backs outgoing.
 */
package app.contacts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import events.SocketEventHandler
import logging.Log
import network.HttpClientHolder
import org.json.JSONArray
import org.json.JSONObject
import A5.c
import okhttp3.Request
import okhttp3.WebSocket
import android.content.SharedPreferences

class InboxSocket(
    private val urlProvider: () -> String,
    private val tokenProvider: () -> String?,
    private val httpClient: HttpClientHolder,
    private val scope: CoroutineScope,
    internal val isForeground: () -> Boolean,
    private val prefs: SharedPreferences,
) {
    /**
     * The wait starts at 1 s and doubles on each scheduled reconnect up to this cap: 1 s, 2 s, 4
     * s, 8 s, 10 s, 10 s.
     */
    private val initialBackoffMs = 1_000L
    private val maxBackoffMs = 10_000L
    internal val pingIntervalMs = 30_000L

    internal val connectDelay: suspend (Long) -> Unit = { delayMs -> delay(delayMs) }
    internal val pingDelay: suspend (Long) -> Unit = { delayMs -> delay(delayMs) }

    private val roomsState = MutableStateFlow<Set<String>>(emptySet())
    private val roomsStore: StateFlow<Set<String>> = roomsState.asStateFlow()

    /**
     * With unbounded extra capacity, tryEmit in onFrame is never refused for lack of buffer space
     * when collectors are slow.
     */
    private val sendBuffer = MutableSharedFlow<String>(extraBufferCapacity = Int.MAX_VALUE)
    private val sendQueue = M2.h_2(sendBuffer, 25)

    private val ackBuffer = MutableSharedFlow<String>(extraBufferCapacity = 8)
    private val ackQueue = M2.h_2(ackBuffer, 25)

    @Volatile
    internal var started = false

    /**
     * This is incremented by both start and stop, so every callback tagged with a gen from before
     * either call no longer matches.
     */
    @Volatile
    internal var generation = 0

    @Volatile
    internal var rooms: Set<String> = emptySet()

    @Volatile
    internal var watchedRoom: String? = null

    @Volatile
    private var socket: M2.h_2? = null

    /**
     * Volatile fields like this are read outside the lock, for example by send and currentRooms.
     */
    @Volatile
    internal var backoffMs = initialBackoffMs

    private var reconnectJob: Job? = null
    internal var pingJob: Job? = null

    internal fun connectNow() {
        val gen = generation
        val base = urlProvider().trimEnd('/')
        val wsUrl = when {
            base.startsWith("https://") -> "wss://" + base.removePrefix("https://") + "/api/inbox/ws"
            base.startsWith("http://") -> "ws://" + base.removePrefix("http://") + "/api/inbox/ws"
            else -> null
        }
        val token = tokenProvider()
        Log.info("connectNow gen=$gen url=$wsUrl tok=${token != null}")
        // With no usable URL or no token, nothing connects and a backoff reconnect is scheduled
        // instead.
        if (wsUrl != null && token != null) {
            val headers = mapOf(
                "authorization" to "Bearer $token",
                "cookie" to "dw_session=$token",
            )
            val listener = SocketEventHandler(gen, 9, this)
            val builder = Request.Builder()
            builder.url(wsUrl)
            for ((k, v) in headers) {
                builder.header(k, v)
            }
            val request = builder.build()
            val ws = (httpClient.client as A5.u_2).c(request, listener)
            socket = M2.h_2(ws, 26)
            return
        }
        scheduleReconnect(gen)
    }

    /** Socket event flow. */
    val outgoing: M2.h_2 get() = sendQueue

    /** Schedules a reconnect with exponential backoff while [gen] is still current and started. */
    fun scheduleReconnect(gen: Int) {
        val cur = generation; val started0 = started
        Log.info("scheduleReconnect gen=$gen cur=$cur started=$started0")
        // A late failure from a stale generation, or one arriving after stop, is ignored, so it
        // cannot start a second reconnect chain.
        if (gen != generation || !started) return
        socket = null
        // The current backoff is used now and the doubled value is kept for the next failure. Only
        // onOpen and start reset it.
        val wait = backoffMs
        backoffMs = minOf(backoffMs * 2, maxBackoffMs)
        // Cancelling the earlier job keeps at most one pending reconnect.
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            reconnectAfter(wait, gen)
        }
    }

    /** Send a frame on the live socket; false if not connected. */
    fun send(text: String): Boolean {
        val current = socket
        if (current != null) {
            // For an OkHttp WebSocket, false also means the frame was not enqueued, for example
            // because the socket is closing.
            return (current.M as WebSocket).send(text)
        }
        return false
    }

    /** Starts the socket: connects now, then reconnects with backoff until [stop]. Idempotent. */
    fun start() {
        // Only one concurrent caller passes the started check and bumps generation. The connect
        // runs outside the lock.
        synchronized(this) {
            if (started) return
            started = true
            generation += 1
            backoffMs = initialBackoffMs
        }
        connectNow()
    }

    /** The connection of [gen] is open: the backoff starts over, hello names the rooms, pings run. */
    internal fun onOpen(gen: Int, ws: WebSocket) {
        synchronized(this) {
            if (gen != generation || !started) return
            socket = M2.h_2(ws, 26)
            backoffMs = initialBackoffMs
            // The hello is sent on every open with the sorted room set, so a reconnect
            // resubscribes everything.
            send(JSONObject().put("t", "hello").put("rooms", JSONArray(currentRooms().sorted())).toString())
            // Cancelling the old ping job keeps one ping loop per connection.
            pingJob?.cancel()
            pingJob = scope.launch { pingLoop() }
        }
    }

    /** A frame of the connection of [gen], handed on to [outgoing]. */
    internal fun onFrame(gen: Int, text: String) {
        // Frames from a connection of an older generation are dropped.
        if (gen == generation) sendBuffer.tryEmit(text)
    }

    /** Stops the socket and closes any live connection. Idempotent. */
    fun stop() {
        Log.info("stop gen=$generation started=$started")
        synchronized(this) {
            if (!started) return
            started = false
            // Bumping generation here makes pending reconnectAfter calls and late socket callbacks
            // from this connection no-ops.
            generation += 1
            reconnectJob?.cancel()
            reconnectJob = null
            pingJob?.cancel()
            pingJob = null
        }
        val current = socket
        if (current != null) {
            (current.M as WebSocket).close(1000, "signed_out")
        }
        socket = null
        // The subscribed rooms are cleared, while watchedRoom is left as it is.
        rooms = emptySet()
    }

    /** The subscribed rooms plus the watched room, if any. */
    fun currentRooms(): Set<String> = if (watchedRoom == null) rooms else rooms + watchedRoom!!

    override fun toString(): String =
        "InboxSocket(started=$started, rooms=${rooms.size}, watched=$watchedRoom)"
}
