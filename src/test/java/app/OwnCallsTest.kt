package app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import app.calls.ui.Call
import app.contacts.App
import app.rtc.signaling.CallEndReason
import app.rtc.signaling.CallStatus
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.Request
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ComponentController
import org.robolectric.Shadows.shadowOf
import server.ChatServer
import win.discussion.feature.calls.CallService
import win.discussion.feature.calls.InCallActivity
import win.discussion.feature.calls.IncomingCallActivity

/**
 * Own-server 1:1 calls from the launcher: the DM's call button (V1), the ring's incoming screen
 * (V2) and the in-call controls (V3). The other side is a second device in this process: its call
 * runs in its own CallService. Where Android itself starts a service or an activity (the app's
 * start intents, the ring's full-screen intent), the test does it from the recorded intent.
 */
@RunWith(RobolectricTestRunner::class)
class OwnCallsTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()
    private val http = OkHttpClient()
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The screens and call services this test started, ended with it so that none runs on into the next test. */
    private val started = ArrayList<ComponentController<*, *>>()

    @After
    fun stop() {
        started.reversed().forEach { c ->
            runCatching { (c as? ActivityController<*>)?.pause()?.stop() }
            runCatching { c.destroy() }
        }
        server.stop()
    }

    /** alice and bob, contacts on the stand-in server, may use the microphone and the camera. */
    private fun users() {
        (app as App).graph.baseUrl.value = server.start()
        val alice = server.addUser("alice", "pw")
        val bob = server.addUser("bob", "pw")
        server.addContact(alice, bob)
        server.addContact(bob, alice)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    private fun token(username: String) = serverToken(server, username, "pw")

    /** The other device's call through its own CallService. */
    private fun device(action: String, peer: String, token: String, callId: String? = null, video: Boolean = false): Call {
        val intent = Intent(app, CallService::class.java).setAction(action).putExtra(CallService.EXTRA_VIDEO, video)
            .putExtra(CallService.EXTRA_PEER_NAME, peer).putExtra(CallService.EXTRA_BASE_URL, server.baseUrl())
            .putExtra(CallService.EXTRA_SESSION_TOKEN, token).putExtra(CallService.EXTRA_CALL_ID, callId)
        return Robolectric.buildService(CallService::class.java, intent).also { started += it }.create().startCommand(0, 1).get().controller!!
    }

    /** bob's device joins the call that rings at him (GET /api/call/incoming). */
    private fun bobAnswers(): Call {
        val bob = token("bob")
        val incoming = Request.Builder().url(server.baseUrl() + "/api/call/incoming").header("authorization", "Bearer $bob").build()
        var rings = JSONArray()
        rule.waitUntil(20_000) { rings = JSONArray(http.newCall(incoming).execute().body!!.string()); rings.length() > 0 }
        return device(CallService.ACTION_JOIN_INCOMING, "alice", bob, rings.getJSONObject(0).getString("call_id"))
    }

    /** Android's part: runs the CallService the app started; the in-call screen binds to it. */
    private fun runStartedService(): CallService {
        val intent = shadowOf(app).nextStartedService
        val service = Robolectric.buildService(CallService::class.java, intent).also { started += it }.create().startCommand(0, 1).get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CallService::class.java), service.onBind(intent))
        return service
    }

    /** Android's part: opens the activity the app started, or [intent]. */
    private fun <T : Activity> runActivity(type: Class<T>, intent: Intent = shadowOf(app).nextStartedActivity): T {
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).also { started += it }.setup().get()
    }

    /** alice signs in on the launcher, opens her DM with bob, runs [before] and taps its [button] ("Call", "Video call"). */
    private fun aliceCallsBob(button: String, before: () -> Unit = {}): Pair<CallService, InCallActivity> {
        users()
        rule.signInOnLauncher(server, "alice", "pw")
        rule.waitForText("bob")
        rule.onNodeWithText("bob").performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Chats and History")).fetchSemanticsNodes().isEmpty() }
        before()
        rule.onNodeWithContentDescription(button).performClick()
        val service = runStartedService()
        return service to runActivity(InCallActivity::class.java)
    }

    /** Taps the round call button whose centre is [above] dp over its caption [label]. */
    /** Answers [screen]'s last permission request with a refusal. */
    private fun refuseAsked(screen: Activity) {
        val request = shadowOf(screen).lastRequestedPermission
        rule.runOnUiThread { screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)) }
    }

    private fun tap(label: String, above: Int) =
        rule.onNodeWithText(label).performTouchInput { click(Offset(centerX, -above.dp.toPx())) }

    /** Waits up to 20 s for [done], letting the main thread run the calls' work meanwhile. */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            rule.waitForIdle()
            Thread.sleep(20)
        }
    }

    /** Lets [seconds] pass on the main thread's clock and the screens' frame clock. */
    private fun idleFor(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        rule.mainClock.advanceTimeBy(seconds * 1000)
    }

    @Test
    fun v1CallFromTheDmIsAnsweredAndEnded() {
        val (service, screen) = aliceCallsBob("Call")
        rule.waitForText("Calling…")
        // Under targetSdk 34, startForeground throws for a service whose manifest names no type; without
        // these permissions a device ignores the call's audio mode and speaker, and the ring's vibration,
        // and WebRTC's network monitor may not read the network state.
        val info = service.packageManager.getServiceInfo(ComponentName(service, CallService::class.java), 0)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL, info.foregroundServiceType)
        val asked = service.packageManager.getPackageInfo(service.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        assertTrue(asked.toSet().containsAll(setOf(Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.VIBRATE, Manifest.permission.ACCESS_NETWORK_STATE)))
        val bob = bobAnswers()
        await { bob.uiState.value.status == CallStatus.ACTIVE }
        rule.waitForText("0:00")
        assertEquals(CallStatus.ACTIVE, service.controller!!.uiState.value.status)

        rule.onNodeWithContentDescription("End call").performClick()
        await { bob.uiState.value.status == CallStatus.ENDED }
        rule.waitForText("Call ended")
        assertEquals(CallEndReason.SELF_ENDED, service.controller!!.uiState.value.endReason)
        idleFor(2)
        assertTrue(screen.isFinishing)

        // The microphone and camera not allowed, alice taps Video call in her DM with bob and the screen turns before she
        // allows them, so it is back home: her DM with carl, opened first, does not call carl; bob's, opened again, video calls bob.
        val carl = server.addUser("carl", "pw")
        server.addContact(server.user("alice")!!.uid, carl)
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        rule.onNodeWithContentDescription("Video call").performClick()
        val prompt = shadowOf(rule.activity).lastRequestedPermission
        rule.activityRule.scenario.recreate()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        rule.runOnUiThread { rule.activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)) }
        val calls = { shadowOf(app).allStartedServices.filter { it.action == CallService.ACTION_START_OUTGOING }.map { it.getStringExtra(CallService.EXTRA_PEER_NAME) + if (it.getBooleanExtra(CallService.EXTRA_VIDEO, false)) " (video)" else "" } }
        rule.waitForText("carl")
        rule.onNodeWithText("carl").performClick()
        rule.waitForDescription("Call")
        rule.waitForIdle()
        assertEquals(emptyList<String>(), calls())
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("bob") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("bob") and hasClickAction()).performClick()
        rule.waitUntil(10_000) { calls().isNotEmpty() }
        assertEquals(listOf("bob (video)"), calls())
    }

    @Test
    fun v1CallAgainRightAfterAnEndedCallStartsIt() {
        val (service, screen) = aliceCallsBob("Call")
        val bob = bobAnswers()
        await { bob.uiState.value.status == CallStatus.ACTIVE }
        bob.hangUp()
        rule.waitForText("Call ended")
        // Back to the DM at once and Call again: Android hands the start to the service, still stopping.
        rule.runOnUiThread { screen.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithContentDescription("Call").performClick()
        rule.runOnUiThread { service.onStartCommand(shadowOf(app).allStartedServices.last { it.action == CallService.ACTION_START_OUTGOING }, 0, 2) }
        runActivity(InCallActivity::class.java)
        rule.waitForText("Calling…")
        idleFor(2)
        assertEquals(CallStatus.CALLING, service.controller!!.uiState.value.status)
    }

    @Test
    fun v1CallWithTheServerUnreachableEndsWithItsError() {
        users()
        rule.signInOnLauncher(server, "alice", "pw")
        rule.waitForText("bob")
        rule.onNodeWithText("bob").performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Chats and History")).fetchSemanticsNodes().isEmpty() }
        server.stop()
        rule.onNodeWithContentDescription("Call").performClick()
        val service = runStartedService()
        runActivity(InCallActivity::class.java)
        // POST /api/call/start's connection failure left startCall uncaught and the call connecting.
        await { service.controller!!.uiState.value.status == CallStatus.ENDED }
        rule.waitForText("Could not start the call.")
    }

    /** bob is signed in on the launcher; alice's device calls him and his ring's screen opens. */
    private fun aliceRingsBob(): Pair<Call, IncomingCallActivity> {
        users()
        rule.signInOnLauncher(server, "bob", "pw")
        rule.waitForText("alice")
        val alice = device(CallService.ACTION_START_OUTGOING, "bob", token("alice"))
        return alice to ringOnBob()
    }

    @Test
    fun v2RingOpensTheIncomingScreenAndAcceptJoins() {
        val (alice, incoming) = aliceRingsBob()
        rule.waitForText("Incoming call from alice")
        // The ring's screen takes a second start in onNewIntent, not in a second ringing copy.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, incoming.packageManager.getActivityInfo(incoming.componentName, 0).launchMode)

        tap("Accept", 45)
        assertTrue(incoming.isFinishing)
        val service = runStartedService()
        runActivity(InCallActivity::class.java)
        await { alice.uiState.value.status == CallStatus.ACTIVE }
        rule.waitForText("0:00")
        // The ring's notification is gone.
        assertEquals(null, shadowOf(notifications()).getNotification("dw-push", ringId(service.controller!!.callId!!)))
    }

    @Test
    fun v2DeclineEndsTheCallerAndAnUnansweredRingCloses() {
        val (first, declined) = aliceRingsBob()
        rule.waitForText("Decline")
        tap("Decline", 45)
        assertTrue(declined.isFinishing)
        await { first.uiState.value.status == CallStatus.ENDED }
        assertEquals(CallEndReason.DECLINED, first.uiState.value.endReason)

        // A second ring nobody answers closes after 66 s, also when Accept found the microphone refused and the screen is off.
        device(CallService.ACTION_START_OUTGOING, "bob", token("alice"))
        val unanswered = ringOnBob()
        // Its notification goes at the same time, whether its screen was opened or not.
        assertEquals(66_000L, shadowOf(notifications()).allNotifications.last { it.fullScreenIntent != null }.timeoutAfter)
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        // The declined screen is still composed here: its Accept comes first.
        rule.onAllNodesWithText("Accept").onLast().performTouchInput { click(Offset(centerX, -45.dp.toPx())) }
        refuseAsked(unanswered)
        // The screen goes off (or the power key is pressed): the ring's screen stops, its 66 s run on,
        // also when the ring's notification, tapped 40 s on, brings the screen back.
        val screen = started.last() as ActivityController<*>
        screen.pause().stop()
        idleFor(40)
        val ring = shadowOf(shadowOf(notifications()).allNotifications.last { it.fullScreenIntent != null }.contentIntent).savedIntent
        rule.runOnUiThread { screen.restart().newIntent(ring).resume() }
        idleFor(27)
        assertTrue(unanswered.isFinishing)
        // The next ring's screen turns 40 s on: it closes with the ring's 66 s all the same, not 66 s after the turn.
        val rings = shadowOf(notifications()).allNotifications.size
        val caller = device(CallService.ACTION_START_OUTGOING, "bob", token("alice"))
        rule.waitUntil(20_000) { shadowOf(notifications()).allNotifications.size > rings }
        ringOnBob()
        await { caller.uiState.value.status == CallStatus.CALLING }
        idleFor(40)
        val turned = started.last() as ActivityController<*>
        rule.runOnUiThread { turned.recreate() }
        idleFor(27)
        assertTrue(turned.get().isFinishing)
        // A ring left as a heads-up (the device in use) whose screen is opened from it 50 s on closes with the ring's 66 s too.
        val shown = shadowOf(notifications()).allNotifications.size
        val late = device(CallService.ACTION_START_OUTGOING, "bob", token("alice"))
        rule.waitUntil(20_000) { shadowOf(notifications()).allNotifications.size > shown }
        await { late.uiState.value.status == CallStatus.CALLING }
        idleFor(50)
        val tapped = ringOnBob()
        idleFor(17)
        assertEquals(CallEndReason.NO_ANSWER, late.uiState.value.endReason)
        assertTrue(tapped.isFinishing)
        // Accept's microphone prompt, still up when the ring's 66 s ran out, is refused then: the ring ends.
        val rung = shadowOf(notifications()).allNotifications.size
        device(CallService.ACTION_START_OUTGOING, "bob", token("alice"))
        rule.waitUntil(20_000) { shadowOf(notifications()).allNotifications.size > rung }
        val prompted = ringOnBob()
        rule.onAllNodesWithText("Accept").onLast().performTouchInput { click(Offset(centerX, -45.dp.toPx())) }
        idleFor(67)
        refuseAsked(prompted)
        assertTrue(prompted.isFinishing)
    }

    @Test
    fun v2ASecondRingTakesTheRingingScreen() {
        // The server's lookup of alice's ring tells where she calls from.
        server.answerInstead { r ->
            if (r.path != "/api/call/incoming") null else JSONArray(server.dispatch(r).getBody()!!.readUtf8()).let { rows ->
                for (i in 0 until rows.length()) rows.getJSONObject(i).takeIf { it.getString("from") == "alice" }?.put("city", "Lyon")?.put("ip", "203.0.113.7")
                MockResponse().setHeader("Content-Type", "application/json").setBody(rows.toString())
            }
        }
        val (alice, incoming) = aliceRingsBob()
        rule.waitForText("Incoming call from alice")
        rule.waitForText("Lyon (203.0.113.7)")
        // Accept finds the microphone refused; bob then allows it in Settings, so the next ring may be answered.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        tap("Accept", 45)
        refuseAsked(incoming)
        rule.waitForText("Microphone access is needed to answer. Allow it in Settings, then call back.")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        server.addUser("carol", "pw")
        val second = device(CallService.ACTION_START_OUTGOING, "bob", token("carol"))
        // Android hands carol's ring to the ringing screen (single top): it shows her, and Accept joins her call.
        val shadow = shadowOf(notifications())
        rule.waitUntil(20_000) { shadow.allNotifications.any { it.extras.getString("android.text") == "carol" } }
        val ring = shadow.allNotifications.first { it.extras.getString("android.text") == "carol" }
        val screen = started.first { it.get() === incoming } as ActivityController<*>
        // While the server is slow to look carol's ring up, her screen does not tell alice's place.
        val lookup = server.holdNext("/api/call/incoming")
        rule.runOnUiThread { screen.newIntent(shadowOf(ring.fullScreenIntent).savedIntent) }
        rule.waitForText("Incoming call from carol")
        val stale = rule.onAllNodes(hasText("Lyon (203.0.113.7)")).fetchSemanticsNodes().size
        lookup()
        assertEquals(0, stale)
        rule.waitForText("Microphone access is needed to answer. Allow it in Settings, then call back.", present = false)
        // Turned, the screen is relaunched with its current intent, as Android does (Robolectric's recreate takes the first): still carol's ring.
        rule.runOnUiThread { screen.pause().stop().destroy() }
        runActivity(IncomingCallActivity::class.java, incoming.intent)
        rule.waitForText("Incoming call from carol")
        tap("Accept", 45)
        runStartedService()
        await { second.uiState.value.status == CallStatus.ACTIVE }
        assertEquals(CallStatus.CALLING, alice.uiState.value.status)

        // alice's ring, still shown, is opened; 50 s on, carol rings again and takes it: 20 s later her ring still shows.
        val again = runActivity(IncomingCallActivity::class.java, shadowOf(shadow.allNotifications.first { it.extras.getString("android.text") == "alice" }.fullScreenIntent).savedIntent)
        idleFor(50)
        device(CallService.ACTION_START_OUTGOING, "bob", token("carol"))
        rule.waitUntil(20_000) { shadow.allNotifications.any { it.extras.getString("android.text") == "carol" } }
        val carol = shadowOf(shadow.allNotifications.first { it.extras.getString("android.text") == "carol" }.fullScreenIntent).savedIntent
        rule.runOnUiThread { (started.first { it.get() === again } as ActivityController<*>).newIntent(carol) }
        idleFor(20)
        assertFalse(again.isFinishing)
    }

    @Test
    fun v2VideoRingWithTheMicAllowedAndTheCameraRefusedIsAnsweredWithAudio() {
        users()
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        rule.signInOnLauncher(server, "bob", "pw")
        rule.waitForText("alice")
        val alice = device(CallService.ACTION_START_OUTGOING, "bob", token("alice"), video = true)
        val incoming = ringOnBob()
        rule.waitForText("Incoming video call from alice")
        tap("Accept", 45)
        // Only the camera is asked for; refused, the call is still answered, with audio.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(incoming).lastRequestedPermission.requestedPermissions.toList())
        refuseAsked(incoming)
        assertTrue(incoming.isFinishing)
        runStartedService()
        runActivity(InCallActivity::class.java)
        await { alice.uiState.value.status == CallStatus.ACTIVE }
    }

    @Test
    fun v3InCallControlsAndThePeersEnd() {
        var answer = {}
        val (service, screen) = aliceCallsBob("Video call") { answer = server.hold() }
        // Muted while the call still connects (the server slow to answer): its microphone starts muted.
        tap("Mute", 34)
        rule.waitForText("Unmute")
        answer()
        val bob = bobAnswers()
        rule.waitForText("0:00")
        val call = service.controller!!
        // No camera on this machine: the video call goes on with audio.
        rule.waitForText("Camera unavailable — audio only")
        rule.waitForText("Unmute")
        assertFalse(call.media!!.audioTrack!!.enabled())
        // A video call starts on the speaker: its button offers the earpiece.
        tap("Earpiece", 34)
        rule.waitForText("Speaker")
        assertFalse((app.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager).isSpeakerphoneOn)
        tap("Camera off", 34)
        rule.waitForText("Camera on")
        rule.waitForText("Camera unavailable — audio only", present = false)

        bob.hangUp()
        rule.waitForText("Call ended")
        // Speaker tapped on the closing screen: the call has given the speaker back, and it stays off.
        tap("Speaker", 34)
        idleFor(2)
        assertTrue(screen.isFinishing)
        assertFalse((app.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager).isSpeakerphoneOn)
    }

    /** A video track of the WebRTC side, which the stand-ins lack (no camera, no peer video): it keeps its renderers. */
    class ShownTrack(id: Long) : org.webrtc.VideoTrack(id) {
        val views = ArrayList<android.view.View>()
        override fun addSink(sink: org.webrtc.VideoSink) { views += sink as android.view.View }
        override fun removeSink(sink: org.webrtc.VideoSink) { views -= sink as android.view.View }
        override fun dispose() {}
    }

    @Test
    fun v3ATapOnTheSmallVideoSwapsTheVideos() {
        val (service, _) = aliceCallsBob("Video call")
        val bob = bobAnswers()
        await { bob.uiState.value.status == CallStatus.ACTIVE }
        // The camera's track and the peer's video, as WebRTC hands them to the call.
        val own = ShownTrack(1)
        val peer = ShownTrack(2)
        rule.runOnUiThread {
            val media = service.controller!!.media!!
            media.javaClass.getDeclaredField("videoTrack").apply { isAccessible = true }.set(media, own)
            media.updateRemoteTrack(peer)
        }
        rule.waitForIdle()
        val small = with(rule.density) { 96.dp.roundToPx() }
        assertEquals(small, own.views.single().width)
        // Tapped, the small video (the own camera) takes the screen and the peer's goes small.
        val nodes = rule.onAllNodes(hasClickAction())
        nodes[nodes.fetchSemanticsNodes().indexOfFirst { it.size.width == small }].performClick()
        rule.waitForIdle()
        assertEquals(small, peer.views.single().width)
        assertTrue(own.views.single().width > small)
    }

    @Test
    fun v3EndTappedWhileTheCallConnectsLeavesNothingRinging() {
        var answer = {}
        val (service, screen) = aliceCallsBob("Call") { answer = server.hold() }
        rule.onNodeWithContentDescription("End call").performClick()
        answer()
        rule.waitForText("Call ended")
        // The server hears the caller go: the call no longer rings at bob (his accept would wait for good).
        val incoming = Request.Builder().url(server.baseUrl() + "/api/call/incoming").header("authorization", "Bearer ${token("bob")}").build()
        rule.waitUntil(20_000) { JSONArray(http.newCall(incoming).execute().body!!.string()).length() == 0 }

        // She calls again, taps Speaker while it still connects: the call goes on on the speaker.
        rule.runOnUiThread { (started.first { it.get() === screen } as ActivityController<*>).pause().stop().destroy() }
        answer = server.hold()
        rule.onNodeWithContentDescription("Call").performClick()
        rule.runOnUiThread { service.onStartCommand(shadowOf(app).allStartedServices.last { it.action == CallService.ACTION_START_OUTGOING }, 0, 2) }
        runActivity(InCallActivity::class.java)
        tap("Speaker", 34)
        answer()
        rule.waitForText("Calling…")
        rule.waitForText("Earpiece")
        assertTrue((app.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager).isSpeakerphoneOn)
    }

    @Test
    fun unansweredCallEndsAtTheRingTimeout() {
        server.start()
        server.addUser("alice", "pw")
        server.addUser("bob", "pw")
        val caller = device(CallService.ACTION_START_OUTGOING, "bob", token("alice"))
        await { caller.uiState.value.status == CallStatus.CALLING }
        // Nobody answers: 66 s after the socket opened, the caller gives up.
        idleFor(67)
        await { caller.uiState.value.status == CallStatus.ENDED }
        assertEquals(CallEndReason.NO_ANSWER, caller.uiState.value.endReason)
    }

    private fun notifications() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun ringId(callId: String) = Math.floorMod(callId.hashCode(), 1000000) + 1000000

    /** Waits for the ring's full-screen notification and opens its screen, as Android does. */
    private fun ringOnBob(): IncomingCallActivity {
        val shadow = shadowOf(notifications())
        rule.waitUntil(20_000) { shadow.allNotifications.any { it.fullScreenIntent != null } }
        val ring = shadow.allNotifications.last { it.fullScreenIntent != null }
        return runActivity(IncomingCallActivity::class.java, shadowOf(ring.fullScreenIntent).savedIntent)
    }
}
