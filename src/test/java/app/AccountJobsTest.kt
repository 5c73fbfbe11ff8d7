/*
 * Robolectric tests that launch the app and run the own server's account flows against a
 * ChatServer started before each test and stopped after it. The flows are password sign-in, email
 * sign-up, phone sign-in, session restore and sign-out races, profile edits and call-box hours.
 * Some steps go through the sign-in form, while others call the account jobs, the graph or the
 * server's endpoints directly. To act as a restarted app, tests build further DwGraph instances,
 * set one into App's private graph field by reflection and recreate the activity. server.holdNext
 * stalls a matching request until its returned release function is called, which lets a test order
 * server answers against sign-outs.
 */
package app

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.account.CallBoxHoursSaver
import app.account.TelegramStep
import app.account.completeSignIn
import app.account.continueTelegramAttempt
import app.account.removePhotoJob
import app.account.saveProfile
import app.chat.ApiException
import app.contacts.App
import app.contacts.CallboxOriginStore
import app.contacts.DwGraph
import app.contacts.SignedIn
import app.contacts.SignedOut
import app.contacts.fetchAccountStatus
import app.contacts.fetchAuthConfig
import app.contacts.restoreSession
import app.contacts.checkName
import chat.model.HoursRecord
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer

/** The own server's account jobs A1–A6, from the launcher against the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()
    private lateinit var graph: DwGraph

    @Before
    fun up() {
        // The server is started first, and its address is written into the graph held by the
        // launched activity's application.
        val base = server.start()
        graph = (rule.activity.application as App).graph
        graph.baseUrl.value = base
    }

    @After
    fun down() = server.stop()

    /**
     * Fills the first two text fields as name and password, so the sign-in form must be the screen
     * on show.
     */
    private fun signInOnScreen(name: String, password: String) {
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput(name)
        fields[1].performTextInput(password)
        rule.onNodeWithText("Sign in").performScrollTo().performClick()
    }

    /**
     * Waits for a SignedIn with a positive uid and for the form to leave the screen, then returns
     * that state.
     */
    private fun signedIn(): SignedIn {
        rule.waitUntil(20_000) { graph.authState.value is SignedIn && (graph.authState.value as SignedIn).uid > 0 }
        formGone()
        return graph.authState.value as SignedIn
    }

    /** The root has shown the signed-in state: a sign-out before it would find the form as it was left, typed text and all. */
    private fun formGone() = rule.waitUntil(20_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Developer login")).fetchSemanticsNodes().isEmpty() }

    @Test
    fun a1PasswordSignInAndItsRefusals() {
        // addUser returns the new user's uid, which the last assertion compares with the signed-in
        // state.
        val uid = server.addUser("alice", "s3cret")
        signInOnScreen("nobody", "x")
        // An unknown user is refused, and the server's 404 message appears on screen.
        rule.waitUntil(20_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Server said: no such user (404).")).fetchSemanticsNodes().isNotEmpty() }
        // Only the name is replaced. The password x stays, so the next try reaches the
        // bad-password refusal.
        rule.onAllNodes(hasSetTextAction()).apply { get(0).performTextClearance(); get(0).performTextInput("alice") }
        rule.onNodeWithText("Sign in").performScrollTo().performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Server said: bad password (401).")).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasSetTextAction())[1].apply { performTextClearance(); performTextInput("s3cret") }
        rule.onNodeWithText("Sign in").performScrollTo().performClick()
        // The whole SignedIn value must match, using the session from the state that signedIn()
        // returns.
        assertEquals(SignedIn("alice", uid, signedIn().session), graph.authState.value)
    }

    @Test
    fun a2EmailSignUpThroughTheVerifyLink() {
        server.addUser("carol", "pw")
        // Developer login switches the form to email sign-up. Only the first field is filled, and
        // the first Sign in node is clicked.
        rule.onNodeWithText("Developer login").performScrollTo().performClick()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("carol@example.org")
        rule.onAllNodes(androidx.compose.ui.test.hasText("Sign in"))[0].performScrollTo().performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Server said: username taken (409).")).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasSetTextAction())[0].apply { performTextClearance(); performTextInput("carol1@example.org") }
        rule.onAllNodes(androidx.compose.ui.test.hasText("Sign in"))[0].performScrollTo().performClick()
        assertEquals("carol1", signedIn().username)
        assertEquals("carol1@example.org", server.user("carol1")!!.email)
        // A sign-in whose who-am-I fails shows the failure and keeps no session: the next start opens signed out.
        // The session signed out may still ask who-am-I on its way out (a 401 of its last requests): that one is not held.
        val before = graph.sessionStore.getToken()
        runBlocking { graph.signOut() }
        val release = server.holdNext("/api/auth/me") { it == null || it == before }
        rule.onNodeWithText("Developer login").performScrollTo().performClick()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("carol1@example.org")
        rule.onAllNodes(androidx.compose.ui.test.hasText("Sign in"))[0].performScrollTo().performClick()
        // Matches Sign-in failed as a substring, so any detail after those words is allowed.
        rule.waitUntil(40_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Sign-in failed", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // The held request is released only once the failure is on screen.
        release()
        // A new DwGraph built on the same application plays the part of the next start.
        assertEquals(SignedOut, DwGraph(rule.activity.application).apply { restoreSession() }.authState.value)
    }

    @Test
    fun a3PhoneSignInThroughTheBridge() = runBlocking {
        server.setBridgePassword("+15550001234", "two-step")
        // postJson returns a pair whose first part is the reply JSON. The attempt id from the
        // phone step is sent with every later step.
        val attempt = graph.postJson("/api/auth/telegram/phone", JSONObject().put("phone", "+15550001234")).first.getString("attempt")
        val code = server.sentCodes.getValue("+15550001234")
        // The code is sent wrapped in spaces and still accepted. The reply asks for a password
        // because a two-step password is set for this phone.
        val reply = graph.postJson("/api/auth/telegram/code", JSONObject().put("attempt", attempt).put("code", " $code ")).first
        assertTrue(reply.getBoolean("need_password"))
        graph.postJson("/api/auth/telegram/password", JSONObject().put("attempt", attempt).put("password", "two-step"))
        val suggestion = mutableStateOf("")
        val unavailable = mutableStateOf(true)
        val step = mutableStateOf(TelegramStep.CODE)
        // This moves step from CODE to USERNAME, fills suggestion with user1234 and turns
        // unavailable from true to false.
        continueTelegramAttempt(graph, suggestion, unavailable, step, attempt)
        assertEquals(TelegramStep.USERNAME to "user1234", step.value to suggestion.value)
        assertFalse(unavailable.value)
        // The create reply gives the account JSON and the session. completeSignIn signs the graph
        // in as dave, not as the suggested name.
        val (created, session) = graph.postJson("/api/auth/telegram/create", JSONObject().put("attempt", attempt).put("username", "dave"))
        completeSignIn(graph, created, session)
        assertEquals("dave", signedIn().username)
    }

    @Test
    fun a4SessionRestoreWhoAmIConfigStatusAndSignOut() = runBlocking {
        val uid = server.addUser("erin", "pw")
        val fay = server.addUser("fay", "pw")
        // fay is made erin's contact so that her row appears on the home screen.
        server.addContact(uid, fay)
        signInOnScreen("erin", "pw")
        signedIn()
        // This message, sent before the restart, must still show when the DM is opened afterwards.
        graph.feed.sendMessage("d/$uid/$fay", "sealed before the restart", "r1")
        // Renamed on another device, the app restarts on the stored session; who-am-I names erin2, and this device's key goes on.
        serverPost(server, serverToken(server, "erin", "pw"), "/api/auth/rename", JSONObject().put("username", "erin2"))
        // The server is slow to say who-am-I: erin sends two, the second waiting its turn, and both go once it names erin2.
        val me = server.holdNext("/api/auth/me")
        // A new graph on the same base URL is set into App's private graph field. It restores the
        // stored session, and the recreated activity reads it.
        val restarted = DwGraph(rule.activity.application).apply { baseUrl.value = graph.baseUrl.value }
        App::class.java.getDeclaredField("graph").apply { isAccessible = true }.set(rule.activity.application, restarted)
        restarted.restoreSession()
        rule.activityRule.scenario.recreate()
        // holdTaken turns true once the held who-am-I request has reached the server.
        rule.waitUntil(20_000) { server.holdTaken() }
        rule.waitForText("fay")
        rule.onAllNodes(androidx.compose.ui.test.hasText("fay"))[0].performClick()
        rule.waitForText("sealed before the restart")
        val post = server.holdNext("/api/post")
        // Each text is typed and sent, and the test waits until the server has taken a held
        // request before the next one.
        for (text in listOf("one", "two")) {
            rule.onNode(hasSetTextAction()).performTextInput(text)
            rule.onNodeWithText("Send").performClick()
            rule.waitUntil(20_000) { server.holdTaken() }
        }
        // who-am-I is released first, so the state renames to erin2 before the posts are let
        // through.
        me()
        rule.waitUntil(20_000) { (restarted.authState.value as? SignedIn)?.username == "erin2" }
        post()
        // two appearing on screen shows the second message went through after both releases.
        rule.waitForText("two")
        assertEquals(uid, (restarted.authState.value as SignedIn).uid)
        // The restarted graph's api reports email sign-in as enabled and the account as not paid.
        assertTrue(restarted.api.fetchAuthConfig().emailAuth)
        assertFalse(restarted.api.fetchAccountStatus().paid)
        // Signed out elsewhere while fay's DM is open: fay's next message reloads it, the server refuses (401), and the app signs out.
        serverPost(server, restarted.sessionStore.getToken()!!, "/api/auth/logout", JSONObject())
        serverPost(server, serverToken(server, "fay", "pw"), "/api/post", JSONObject().put("room", "d/$uid/$fay").put("text", "after").put("client_id", "f1"))
        // The signed-out form's prompt shows that the 401 signed the app out.
        rule.waitForText("Sign in to message your contacts")
        assertEquals(SignedOut, restarted.authState.value)
        signInOnScreen("erin2", "pw")
        rule.waitUntil(20_000) { (restarted.authState.value as? SignedIn)?.uid == uid }
        formGone()
        // The token from before sign-out, used below to pick which who-am-I request is held.
        val before = restarted.sessionStore.getToken()
        restarted.signOut()
        assertEquals(SignedOut, restarted.authState.value)
        // The original graph, refreshed after restarted signs out, must also end SignedOut.
        graph.refreshSession()
        assertEquals(SignedOut, graph.authState.value)
        // erin2 signs in again and out before who-am-I answers, and fay signs in: the late answer leaves fay signed in.
        val release = server.holdNext("/api/auth/me") { it == null || it == before }
        signInOnScreen("erin2", "pw")
        rule.waitUntil(20_000) { restarted.authState.value is SignedIn }
        formGone()
        restarted.signOut()
        rule.waitForText("Sign in to message your contacts")
        signInOnScreen("fay", "pw")
        rule.waitUntil(20_000) { (restarted.authState.value as? SignedIn)?.uid == fay }
        release()
        // A fixed two-second pause lets the released late answer arrive before the check that fay
        // is still signed in.
        Thread.sleep(2_000)
        assertEquals("fay", (restarted.authState.value as SignedIn).username)
        // Started again on fay's session while the server is slow to answer who-am-I, fay signs out and erin2 in: the next start opens as erin2.
        val slow = server.holdNext("/api/auth/me")
        val again = DwGraph(rule.activity.application).apply { baseUrl.value = graph.baseUrl.value }
        App::class.java.getDeclaredField("graph").apply { isAccessible = true }.set(rule.activity.application, again)
        again.restoreSession()
        rule.activityRule.scenario.recreate()
        rule.waitUntil(20_000) { server.holdTaken() }
        again.signOut()
        rule.waitForText("Sign in to message your contacts")
        signInOnScreen("erin2", "pw")
        rule.waitUntil(20_000) { (again.authState.value as? SignedIn)?.uid == uid }
        // Holds the next who-am-I request whose token differs from erin2's current one.
        val next = server.holdNext("/api/auth/me") { it != again.sessionStore.getToken() }
        // A graph restored at this point must come up as erin2, not fay.
        assertEquals("erin2", (DwGraph(rule.activity.application).apply { baseUrl.value = graph.baseUrl.value; restoreSession() }.authState.value as SignedIn).username)
        // Both held requests are released at the end, so none stays pending on the server.
        slow()
        next()
    }

    @Test
    fun a5ProfileRenameAndAvatar() = runBlocking {
        val frank = server.addUser("frank", "pw")
        val peer = server.addUser("taken", "pw")
        // The DM room id puts the smaller uid first: uids 1 and 2 give d/1/2.
        val dm = "d/${minOf(frank, peer)}/${maxOf(frank, peer)}"
        signInOnScreen("frank", "pw")
        signedIn()
        val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte(), 1, 2, 3)
        val (saving, changed) = List(2) { mutableStateOf(true) }
        val message = mutableStateOf<String?>(null)
        val photo = mutableStateOf<ByteArray?>(jpeg)
        val version = mutableStateOf(0)
        // coroutineScope waits for whatever saveProfile launches, so the checks see the finished
        // save.
        coroutineScope { saveProfile(this, graph, saving, message, photo, version, changed, "https://frank.example", "#3366aa", "Hello") }
        val profile = graph.discussion.fetchPublicProfile("frank")
        assertEquals(listOf("https://frank.example", "#3366aa", "Hello"), listOf(profile.url, profile.color, profile.bio))
        // A successful save clears the photo, raises version from 0 to 1, and turns both changed
        // and saving false.
        assertEquals(listOf(null, 1, false, false), listOf(photo.value, version.value, changed.value, saving.value))
        assertTrue(server.user("frank")!!.avatar != null)
        // An ftp link is refused with the link message, and version stays at 1.
        coroutineScope { saveProfile(this, graph, saving, message, photo, version, changed, "ftp://x", "#3366aa", "") }
        assertEquals("Links must start with http:// or https://" to 1, message.value to version.value)
        // checkName on an existing user's name returns that name.
        assertEquals("taken", graph.repository.checkName("taken"))
        // Renaming to a name another user holds throws ApiException with error id username_taken.
        val taken = runCatching { graph.renameUser("taken") }.exceptionOrNull() as ApiException
        assertEquals("username_taken", taken.errorId)
        graph.feed.sendMessage(dm, "before the rename", "r1")
        graph.renameUser("franky")
        assertEquals("franky", (graph.authState.value as SignedIn).username)
        // The DM's messages, sent before the rename and after, still open.
        graph.feed.sendMessage(dm, "after the rename", "r2")
        assertEquals(listOf("before the rename", "after the rename"), graph.feed.syncRoom(dm).messages.map { it.text })
        val cooldown = runCatching { graph.renameUser("frankie") }.exceptionOrNull() as ApiException
        // A second rename straight after the first is refused with rename_cooldown and a
        // retryAfter of "30".
        assertEquals("rename_cooldown" to "30", cooldown.errorId to cooldown.retryAfter)
        // uploadAvatar returns the path that the server stores as franky's avatar.
        val path = graph.api.uploadAvatar(jpeg, "image/jpeg")
        assertEquals(path, server.user("franky")!!.avatar)
        val busy = mutableStateOf(false)
        val count = mutableStateOf(0)
        val error = mutableStateOf<String?>(null)
        // Removing the photo clears the server's avatar, raises count from 0 to 1 and leaves error
        // null.
        removePhotoJob(graph, busy, count, error)
        assertNull(server.user("franky")!!.avatar)
        assertEquals(1 to null, count.value to error.value)
    }

    @Test
    fun a6CallBoxHours() = runBlocking {
        server.addUser("gina", "pw")
        signInOnScreen("gina", "pw")
        signedIn()
        val saving = mutableStateOf(false)
        val message = mutableStateOf<String?>(null)
        val (from, to, zone) = List(3) { mutableStateOf("") }
        val version = mutableStateOf(0)
        // Each call builds a CallBoxHoursSaver in a new scope, runs it with the given from, to and
        // zone, and waits for its work to finish.
        val hours: suspend (String, String, String) -> Unit = { f, t, z ->
            coroutineScope { CallBoxHoursSaver(this, message, graph, HoursRecord(), saving, from, to, zone, version)(f, t, z) }
        }
        // Saving from the screen, trimmed, and the order check: SettingsTest.
        val gina = server.user("gina")!!
        // Saving through the graph with an unknown time zone is refused with the unusable-hours
        // message, and version stays at 0.
        graph.saveCallBoxHours("09:00", "17:00", "Nowhere/City", HoursRecord(), null, saving, message, from, to, zone, version)
        assertEquals("Those hours are not usable. Check the times and the time zone." to 0, message.value to version.value)
        // Empty from, to and zone clear the hours: the server's hoursFrom and hoursTz become null,
        // and the round-the-clock message shows.
        hours("", "", "")
        assertEquals(listOf(null, null, "Saved. The page answers around the clock."), listOf(gina.hoursFrom, gina.hoursTz, message.value))
        // Four inputs are stored as two lines. Spaces are trimmed and the blank entry is dropped.
        // A.example is a duplicate because case is ignored, and Callbox.example/hotline/ is stored
        // as callbox.example/hotline, ahead of a.example.
        CallboxOriginStore(graph.context).saveOrigins(listOf(" a.example ", "A.example", "", "Callbox.example/hotline/"))
        // dw_callbox is the preference file that CallboxOriginStore writes, read here directly
        // with mode 0.
        val prefs = graph.context.getSharedPreferences("dw_callbox", 0)
        assertEquals("callbox.example/hotline\na.example", prefs.getString("origins", null))
    }
}
