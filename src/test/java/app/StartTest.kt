/*
 * Checks the launcher's start in two ways. In the first, a signed-out launch shows the sign-in
 * form, and its Telegram sheet closes on system Back. A password sign-in against a local
 * ChatServer then moves the graph's authState to SignedIn and brings up the home. In the second,
 * StoredSessionApp signs alice in over HTTP and writes the session into the "dw_session"
 * preferences before App.onCreate runs, so the launcher opens straight onto the home. The server
 * address reaches the app through DwGraph.BASE_URL_PROPERTY in the stored case and through
 * graph.baseUrl in the sign-in case.
 */
package app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import app.contacts.App
import app.contacts.DwGraph
import app.contacts.SignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.RobolectricTestRunner
import server.ChatServer

/** An App whose stored session, one the stand-in server gave, is in place before the hub starts. */
class StoredSessionApp : App() {
    /**
     * Kept in the companion so the test can reach the same server and compare the confirmed uid
     * with this server's user.
     */
    companion object { val server = ChatServer() }

    override fun onCreate() {
        // Set before super.onCreate, so whatever App builds there already sees this server's
        // address.
        System.setProperty(DwGraph.BASE_URL_PROPERTY, server.start())
        server.addUser("alice", "secret")
        val body = JSONObject().put("username", "alice").put("password", "secret").toString()
        val request = Request.Builder().url(server.baseUrl() + "/api/auth/password")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        // Reads the token from the sign-in answer; a missing body or token field throws here and
        // fails the app's start.
        val token = JSONObject(OkHttpClient().newCall(request).execute().body!!.string()).getString("token")
        // commit writes before it returns, so the session is in place when super.onCreate runs.
        // The uid -1 is not alice's real uid: the test waits for the server's uid to replace it.
        getSharedPreferences("dw_session", MODE_PRIVATE).edit()
            .putString("token", token).putString("username", "alice").putLong("uid", -1L).commit()
        super.onCreate()
    }
}

/** The start: the launcher shows sign-in when signed out, and the shell once signed in or with a stored session. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = launcherRule()

    /**
     * A fresh server for each test, stopped after each one.
     */
    private val server = ChatServer()

    @After
    fun stop() = server.stop()

    /**
     * Points the graph at the server before adding the user, so the typed credentials go to it.
     * The button is scrolled to because it may lie below the visible form.
     */
    private fun signIn(username: String, password: String) {
        val graph = (rule.activity.application as App).graph
        graph.baseUrl.value = server.start()
        server.addUser("alice", "secret")
        rule.onNode(hasText("Username") and hasSetTextAction()).performTextInput(username)
        rule.onNode(hasText("Password") and hasSetTextAction()).performTextInput(password)
        rule.onNode(hasText("Sign in") and hasClickAction()).performScrollTo().performClick()
    }

    @Test
    fun signedOutShowsSignInAndSigningInLeavesIt() {
        rule.onNodeWithText("Sign in to message your contacts").assertExists()
        rule.onNodeWithText("Developer login").assertExists()
        // The phone sign-in raised over the form: system Back returns to the form, as its Back button does.
        rule.onNodeWithText("Continue with Telegram").performClick()
        rule.onNodeWithText("Sign in with Telegram").assertExists()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Sign in to message your contacts").assertExists()
        signIn("alice", "secret")
        val graph = (rule.activity.application as App).graph
        // Sign-in answers arrive asynchronously over HTTP, hence the long polls rather than
        // immediate asserts.
        rule.waitUntil(20_000) { graph.authState.value is SignedIn }
        assertEquals("alice", (graph.authState.value as SignedIn).username)
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Sign in to message your contacts").fetchSemanticsNodes().isEmpty() }
        // The own server's home.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Chats and History").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    @Config(application = StoredSessionApp::class)
    fun storedSessionOpensSignedIn() {
        rule.onNodeWithText("Sign in to message your contacts").assertDoesNotExist()
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Chats and History").fetchSemanticsNodes().isNotEmpty() }
        val graph = (rule.activity.application as App).graph
        assertEquals("alice", (graph.authState.value as SignedIn).username)
        // The server confirms the stored session.
        rule.waitUntil(20_000) { (graph.authState.value as? SignedIn)?.uid == StoredSessionApp.server.user("alice")!!.uid }
        // Clears the property so later tests in the same JVM fall back to their own base URL.
        System.clearProperty(DwGraph.BASE_URL_PROPERTY)
    }
}
