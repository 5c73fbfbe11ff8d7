/*
 * Robolectric tests of three account flows. Each test runs against a fresh ChatServer whose
 * address goes into the hub's baseUrl before the test, and the server is stopped after it. The
 * phone test drives the sign-in screen through its code and two-step password steps while the
 * server under it changes. The broadcast test calls the loader and opener jobs directly with
 * hand-made Compose states. The origins test runs the add and remove callbacks over a
 * CallboxOriginStore and checks both the list state and the stored preference string.
 */
package app

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.account.CanBroadcastLoader
import app.account.ListFilterCallback
import app.account.OpenBroadcastCoroutine
import app.contacts.App
import app.contacts.CallboxOriginStore
import app.contacts.DwGraph
import app.contacts.SignedIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ChatServer

/** The account jobs' step files: phone sign-in steps (A3), Broadcast (A4), allowed origins (A6). */
@RunWith(RobolectricTestRunner::class)
class AccountJobs2Test {
    @get:Rule
    val rule = launcherRule()

    /** The stand-in server, started for each test and pointed at by the app's hub. */
    private val server = ChatServer()
    /**
     * Lazy, so the graph is read from the launched activity's application on first use rather than
     * when the test object is built.
     */
    private val graph: DwGraph by lazy { (rule.activity.application as App).graph }

    @Before
    fun up() { graph.baseUrl.value = server.start() }

    @After
    fun down() = server.stop()

    private fun shown(text: String) = rule.waitForText(text, 20_000)

    /**
     * Clears and types into whatever text field comes first on screen, so each phone step relies
     * on its own field being the first one shown.
     */
    private fun type(text: String) = rule.onAllNodes(hasSetTextAction())[0].run { performTextClearance(); performTextInput(text) }

    @Test
    fun a3PhoneSignInFromTheSignInScreen() {
        server.setBridgePassword("+15550001234", "two-step")
        // A second server takes the code request and knows a different password for the same
        // phone. The main server, set to two-step, only answers after the switch below.
        val earlier = ChatServer()
        graph.baseUrl.value = earlier.start()
        earlier.setBridgePassword("+15550001234", "earlier")
        rule.onNodeWithText("Continue with Telegram").performClick()
        type("+15550001234")
        rule.onNodeWithText("Send code").performClick()
        shown("Code")
        // sentCodes records the code each server sent to a phone, so the test reads the real code
        // instead of guessing it.
        type(earlier.sentCodes.getValue("+15550001234"))
        rule.onNodeWithText("Continue").performClick()
        shown("Two-step password")
        type("earlier")
        // The server restarts and no longer knows the attempt: the next attempt's code and password steps start empty.
        graph.baseUrl.value = server.baseUrl().also { earlier.stop() }
        rule.onNodeWithText("Continue").performClick()
        // Continuing the earlier attempt against a server that never saw it must show the expired
        // message. Send code then starts a fresh attempt on the current server.
        shown("That attempt expired \u2014 start again.")
        rule.onNodeWithText("Send code").performClick()
        shown("Code")
        rule.onNode(hasSetTextAction()).assertTextEquals("Code", "")
        // A wrong code must be refused while the user stays on the code step.
        type("00000")
        rule.onNodeWithText("Continue").performClick()
        shown("That code didn't work \u2014 try again.")
        // The real code is wrapped in spaces, and the flow still accepts it and moves on to the
        // password step.
        type(" " + server.sentCodes.getValue("+15550001234") + " ")
        rule.onNodeWithText("Continue").performClick()
        shown("Two-step password")
        rule.onNode(hasSetTextAction()).assertTextEquals("Two-step password", "")
        type("two-step")
        rule.onNodeWithText("Continue").performClick()
        // user1234 is the username suggested after the password step, and Create account takes it.
        shown("user1234")
        rule.onNodeWithText("Create account").performClick()
        // Waits for a SignedIn state with a positive uid, not for just any SignedIn.
        rule.waitUntil(20_000) { (graph.authState.value as? SignedIn)?.uid?.let { it > 0 } == true }
        // The account that was created must carry the phone number used to sign in.
        assertEquals("+15550001234", server.user("user1234")!!.phone)
    }

    @Test
    fun a4BroadcastStatusAndLink() = runBlocking {
        server.addUser("hank", "pw")
        // Signs hank in through the sign-in form's first two fields, name and then password.
        rule.onAllNodes(hasSetTextAction()).apply { get(0).performTextInput("hank"); get(1).performTextInput("pw") }
        rule.onNodeWithText("Sign in").performScrollTo().performClick()
        rule.waitUntil(20_000) { (graph.authState.value as? SignedIn)?.uid?.let { it > 0 } == true }
        // This is set on the server's record after sign-in, so the loader below can only learn it
        // from the server.
        server.user("hank")!!.videoQuality = "hd"
        val base = mutableStateOf(graph.baseUrl.value)
        val quality = mutableStateOf<String?>(null)
        // Three states built by index: signedIn starts false, canBroadcast true and loading true.
        val (signedIn, canBroadcast, loading) = List(3) { mutableStateOf(it > 0) }
        val load = { CanBroadcastLoader(graph, quality, signedIn, base, canBroadcast) }
        // The loader job runs on this runBlocking scope and finishes before the check. It fills
        // quality with hd, sets signedIn to true and clears canBroadcast, because hank may not
        // broadcast yet.
        load()(this)
        assertEquals(listOf<Any?>("hd", true, false), listOf(quality.value, signedIn.value, canBroadcast.value))
        val open = OpenBroadcastCoroutine(rule.activity, graph, base, loading)
        // While broadcast is still refused, opening must show the retry toast and turn loading
        // from true to false.
        open(this)
        assertEquals("Could not open Broadcast \u2014 try again.", ShadowToast.getTextOfLatestToast())
        assertFalse(loading.value)
        // Granting broadcast on the server and reloading flips canBroadcast. Opening then starts
        // an activity for a ticketed broadcast page under the same base URL.
        server.user("hank")!!.canBroadcast = true
        load()(this)
        assertTrue(canBroadcast.value)
        open(this)
        val page = shadowOf(rule.activity).nextStartedActivity.data.toString()
        assertTrue(page, page.startsWith(base.value + "/broadcast?ticket="))
        // A separate client fetching that page must get 200, so the server accepts the ticket.
        assertEquals(200, okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(page).build()).execute().use { it.code })
    }

    @Test
    fun a6AllowedOriginsAddAndRemove() {
        val store = CallboxOriginStore(graph.context)
        val enabled = mutableStateOf(true)
        val list = mutableStateOf(listOf<String>())
        // Index 0 builds the add callback, and index 1 further down builds the remove callback
        // over the same store and states.
        val add = ListFilterCallback(0, store, enabled, list)
        add(" https://a.example/ ")
        // Although the list state started empty, one add gives two entries, with
        // callbox.example/hotline ahead of the new origin. The new origin is trimmed of spaces but
        // keeps its trailing slash.
        assertEquals(listOf("callbox.example/hotline", "https://a.example/"), list.value)
        // Origins that differ from a held entry only in letter case or a trailing slash count as
        // duplicates and leave the list unchanged.
        add("HTTPS://A.example")
        add("callbox.example/hotline/")
        assertEquals(listOf("callbox.example/hotline", "https://a.example/"), list.value)
        // The store saves the list as newline-joined text under the origins key.
        assertEquals("callbox.example/hotline\nhttps://a.example/", store.prefs.getString("origins", null))
        ListFilterCallback(1, store, enabled, list)("https://a.example")
        assertEquals(listOf("callbox.example/hotline"), list.value)
        assertEquals("callbox.example/hotline", store.prefs.getString("origins", null))
    }
}
