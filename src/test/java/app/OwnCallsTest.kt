package app

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.compose.runtime.mutableStateOf
import app.calls.ui.Call
import app.calls.ui.ToggleActionLambda
import app.rtc.signaling.CallEndReason
import app.rtc.signaling.CallStatus
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ChatServer
import win.discussion.feature.calls.CallService

/** Own-server 1:1 calls through CallService: one device calls, the other accepts the ring, both connect, one hangs up. */
@RunWith(RobolectricTestRunner::class)
class OwnCallsTest {
    private val server = ChatServer()
    private val http = OkHttpClient()

    @After
    fun stop() = server.stop()

    private fun token(username: String): String {
        server.addUser(username, "secret")
        val body = JSONObject().put("username", username).put("password", "secret").toString()
        val request = Request.Builder().url(server.baseUrl() + "/api/auth/password")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        return JSONObject(http.newCall(request).execute().body!!.string()).getString("token")
    }

    private fun service(action: String, peer: String, token: String, callId: String? = null): Call {
        val intent = Intent(ApplicationProvider.getApplicationContext(), CallService::class.java).setAction(action)
            .putExtra(CallService.EXTRA_PEER_NAME, peer).putExtra(CallService.EXTRA_BASE_URL, server.baseUrl())
            .putExtra(CallService.EXTRA_SESSION_TOKEN, token).putExtra(CallService.EXTRA_CALL_ID, callId)
        return Robolectric.buildService(CallService::class.java, intent).create().startCommand(0, 1).get().controller!!
    }

    private fun await(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    @Test
    fun outgoingCallIsAnsweredConnectsAndHangsUp() {
        server.start()
        val alice = token("alice")
        val bob = token("bob")
        val caller = service(CallService.ACTION_START_OUTGOING, "bob", alice)
        await("ringing") { caller.uiState.value.status == CallStatus.CALLING }

        // Bob's device finds the ringing call and joins it, as the incoming-call screen's accept does.
        val incoming = Request.Builder().url(server.baseUrl() + "/api/call/incoming").header("authorization", "Bearer $bob").build()
        val ring = JSONArray(http.newCall(incoming).execute().body!!.string()).getJSONObject(0)
        assertEquals("alice", ring.getString("from"))
        val callee = service(CallService.ACTION_JOIN_INCOMING, "alice", bob, ring.getString("call_id"))
        await("both connected") { caller.uiState.value.status == CallStatus.ACTIVE && callee.uiState.value.status == CallStatus.ACTIVE }

        // The in-call mute toggle silences the microphone track.
        ToggleActionLambda(caller, mutableStateOf(caller.uiState.value), 0).invoke()
        assertEquals(true, caller.uiState.value.muted)
        assertEquals(false, caller.media!!.audioTrack!!.enabled())

        caller.hangUp()
        await("the callee ended") { callee.uiState.value.status == CallStatus.ENDED }
        assertEquals(CallEndReason.SELF_ENDED, caller.uiState.value.endReason)
    }

    @Test
    fun unansweredCallEndsAtTheRingTimeout() {
        server.start()
        val alice = token("alice")
        token("bob")
        val caller = service(CallService.ACTION_START_OUTGOING, "bob", alice)
        await("ringing") { caller.uiState.value.status == CallStatus.CALLING }
        // Nobody answers: 66 s after the socket opened, the caller gives up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(67))
        await("ended") { caller.uiState.value.status == CallStatus.ENDED }
        assertEquals(CallEndReason.NO_ANSWER, caller.uiState.value.endReason)
    }
}
