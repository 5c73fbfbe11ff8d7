/*
 * Drives the inbox socket end to end. alice signs in through the launcher's fields against a local
 * ChatServer, and every ContactEvent her graph emits is collected into seen. A second client,
 * acting as bob, signs in over HTTP, opens its own inbox socket, rings alice and posts into their
 * DM room. The test then waits for Presence, RingFrame and Room events in turn. Finally the server
 * drops every socket, and a Room event with a version above the highest one already seen shows
 * that alice's socket came back.
 */
package app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import app.contacts.App
import app.contacts.ContactEvent
import app.contacts.DwGraph
import app.contacts.Presence
import app.contacts.RingFrame
import app.contacts.Room
import app.contacts.SignedIn
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer

/** C8: the inbox socket, from sign-in on the launcher against the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class InboxSocketTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()
    private val http = OkHttpClient()

    @After
    fun down() = server.stop()

    /**
     * Posts body as JSON and adds a Bearer header only when token is non-null; the password login
     * passes null. The reply body is parsed as a JSONObject, so a non-JSON reply throws.
     */
    private fun call(base: String, path: String, token: String?, body: JSONObject): JSONObject {
        val req = Request.Builder().url(base + path).post(body.toString().toRequestBody("application/json".toMediaType()))
        token?.let { req.header("Authorization", "Bearer $it") }
        return http.newCall(req.build()).execute().use { JSONObject(it.body!!.string()) }
    }

    @Test
    fun helloEventsAndReconnect() {
        val base = server.start()
        val aliceUid = server.addUser("alice", "s3cret")
        val bobUid = server.addUser("bob", "pw")
        server.user("alice")!!.contacts[bobUid] = null
        server.user("bob")!!.contacts[aliceUid] = null
        val graph: DwGraph = (rule.activity.application as App).graph
        graph.baseUrl.value = base
        val seen = CopyOnWriteArrayList<ContactEvent>()
        // UNDISPATCHED runs the collector up to its first suspension right here, so it is
        // subscribed before sign-in starts.
        graph.scope.launch(start = CoroutineStart.UNDISPATCHED) { graph.events.contactChanges.collect { seen += it } }
        // Hello names the rooms the socket follows (the DM room of the accepted contact); the server pushes their changes.
        val room = "d/$aliceUid/$bobUid"

        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("alice")
        fields[1].performTextInput("s3cret")
        rule.onNodeWithText("Sign in").performScrollTo().performClick()
        // Any other authState, or a SignedIn whose uid is not positive, yields false and the wait
        // continues.
        rule.waitUntil(20_000) { (graph.authState.value as? SignedIn)?.uid?.let { it > 0 } == true }

        // Bob comes online: alice's presence names him. Bob rings her.
        val bob = call(base, "/api/auth/password", null, JSONObject().put("username", "bob").put("password", "pw")).getString("token")
        rule.waitUntil(20_000) { seen.any { it is Presence } }
        // The listener ignores every frame; the socket exists only so the server sees bob
        // connected.
        http.newWebSocket(Request.Builder().url(base.replace("http", "ws") + "/api/inbox/ws").header("Authorization", "Bearer $bob").build(), object : WebSocketListener() {})
        rule.waitUntil(20_000) { Presence(setOf("bob")) in seen }
        call(base, "/api/call/start", bob, JSONObject().put("username", "alice").put("video", true))
        rule.waitUntil(20_000) { seen.any { it is RingFrame && it.ring.from == "bob" && it.ring.video } }

        // Posts up to 40 messages, 250 ms apart (about 10 s), each with its own client_id such as
        // c0.3. It returns as soon as a Room event for this room has a version above n. If none
        // arrives it returns without failing, and the assertion after the call reports the
        // failure.
        fun postUntilSeen(n: Int) {
            repeat(40) {
                call(base, "/api/post", bob, JSONObject().put("room", room).put("text", "hi $n.$it").put("client_id", "c$n.$it"))
                Thread.sleep(250)
                if (seen.any { e -> e is Room && e.room == room && e.v > n }) return
            }
        }
        postUntilSeen(0)
        assertTrue(seen.any { it is Room && it.room == room })

        // The server drops the socket: it comes back after the backoff and says hello again.
        val before = seen.filterIsInstance<Room>().maxOf { it.v }.toInt()
        server.dropSockets()
        // The threshold is the highest version seen before the drop, so only an event delivered
        // after the reconnect passes.
        postUntilSeen(before)
        assertTrue(seen.any { it is Room && it.v > before })
    }
}
