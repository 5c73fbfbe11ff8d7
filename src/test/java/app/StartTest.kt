package app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import app.contacts.App
import app.contacts.SignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer
import win.discussion.nativeapp.MainActivity

/** The start: the launcher shows sign-in when signed out, and switches to signed in on sign-in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val server = ChatServer()

    @After
    fun stop() = server.stop()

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
        signIn("alice", "secret")
        val graph = (rule.activity.application as App).graph
        rule.waitUntil(10_000) { graph.authState.value is SignedIn }
        assertEquals("alice", (graph.authState.value as SignedIn).username)
        rule.onNodeWithText("Sign in to message your contacts").assertDoesNotExist()
    }

    @Test
    fun wrongPasswordShowsTheError() {
        signIn("alice", "wrong")
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Server said: bad password (401).")).fetchSemanticsNodes().isNotEmpty() }
    }
}
