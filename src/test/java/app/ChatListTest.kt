package app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.click
import androidx.compose.ui.geometry.Offset
import app.contacts.App
import app.contacts.DwGraph
import app.contacts.SignedIn
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer

/** C3: signed in on the own server, the chat list shows a contact's DM and a server's channel; search, open, leave. */
@RunWith(RobolectricTestRunner::class)
class ChatListTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()
    private val graph: DwGraph by lazy { (rule.activity.application as App).graph }

    @After
    fun down() = server.stop()

    private fun waitFor(text: String, present: Boolean = true) = rule.waitForText(text, 15_000, present)

    /** Signs ann in; she has bob (Bob Stone) as a contact and is a member of the server guild. */
    private fun signIn(): Pair<Long, Long> {
        graph.baseUrl.value = server.start()
        val ann = server.addUser("ann", "pw")
        val bob = server.addUser("bob", "pw")
        server.user("bob")!!.displayName = "Bob Stone"
        server.addContact(ann, bob)
        server.addServer("guild", "Guild", listOf("general"), ann)
        rule.onAllNodes(hasSetTextAction()).apply { get(0).performTextInput("ann"); get(1).performTextInput("pw") }
        rule.onNodeWithText("Sign in").performScrollTo().performClick()
        rule.waitUntil(15_000) { graph.authState.value is SignedIn }
        return ann to bob
    }

    @Test
    fun c3ListSearchOpenAndLeave() {
        val (ann, bob) = signIn()
        val dm = "d/${minOf(ann, bob)}/${maxOf(ann, bob)}"
        runBlocking { graph.discussion.postMessage(dm, "hello bob", "", null, null) }

        waitFor("Bob Stone")
        waitFor("Guild #general")
        // A row swiped open and then left out by the search is open no more: the first tap on a listed chat opens it.
        rule.onNodeWithText("Bob Stone").performTouchInput { swipeLeft() }
        rule.onNodeWithContentDescription("Search").performClick()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("gen")
        waitFor("Bob Stone", present = false)
        rule.onNodeWithText("Guild #general").assertExists()
        rule.onNodeWithText("gen").assertExists()

        rule.onNodeWithText("Guild #general").performClick()
        waitFor("Chats and History", present = false)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor("Chats and History")
        // Back on the list the search is closed again; the DM opens on its messages.
        rule.onNodeWithText("Bob Stone").performClick()
        waitFor("hello bob")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

        // A room opened from another tab returns to that tab.
        waitFor("SuperTalk Contacts")
        rule.onNodeWithText("SuperTalk Contacts").performClick()
        rule.onAllNodesWithText("Bob Stone").onFirst().performClick()
        waitFor("hello bob")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitUntil(15_000) { rule.onAllNodesWithText("SuperTalk Contacts").fetchSemanticsNodes().size == 2 }
        rule.onNodeWithText("Chats and History").performClick()

        // A row swiped open and left from its long-press dialog leaves no row open: the next tap opens its chat.
        waitFor("Guild #general")
        rule.onNodeWithText("Guild #general").performTouchInput { swipeLeft() }
        rule.onNodeWithText("Guild #general").performTouchInput { longClick() }
        rule.onNodeWithText("Leave group").performClick()
        rule.onNodeWithText("Leave").performClick()
        waitFor("Guild #general", present = false)
        rule.onNodeWithText("Bob Stone").performClick()
        waitFor("hello bob")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

        waitFor("Bob Stone")
        // A row dragged open less than halfway shuts again on release: its actions go.
        rule.onNodeWithContentDescription("Bob Stone").performTouchInput { swipeLeft(startX = centerX, endX = centerX - 50f) }
        rule.waitUntil(15_000) { rule.onAllNodes(hasContentDescription("Leave")).fetchSemanticsNodes().isEmpty() }
        // A tap at the end of a row not swiped open, where its actions lie covered, opens the chat.
        rule.onNodeWithContentDescription("Bob Stone").performTouchInput { click(Offset(right - 20f, centerY)) }
        waitFor("hello bob")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor("Bob Stone")
        rule.onNodeWithText("Bob Stone").performTouchInput { swipeLeft() }
        rule.onAllNodes(hasContentDescription("Leave"))[0].performClick()
        rule.onNodeWithText("Leave and remove this chat?").assertExists()
        rule.onNodeWithText("Leave").performClick()
        waitFor("Bob Stone", present = false)
        assertEquals(setOf("s/guild/general", dm), graph.context.getSharedPreferences("dw_chat", 0).getStringSet("hiddenRooms:ann", null))
    }

    @Test
    fun c3ARoomLeftStaysLeftForItsAccountOnly() {
        // The TDLib side is linked first: its Settings sign the own server out.
        AccountStore.addAccount("+1 555 010 8021", "Lee", "Ves", "leeves", null, null)
        rule.signedInTelegram("+1 555 010 8021")
        val (ann, bob) = signIn()
        server.addContact(bob, ann)
        waitFor("Bob Stone")
        rule.onNodeWithText("Bob Stone").performTouchInput { swipeLeft() }
        rule.onAllNodes(hasContentDescription("Leave"))[0].performClick()
        rule.onNodeWithText("Leave").performClick()
        waitFor("Bob Stone", present = false)
        // bob signs in on ann's device: his DM with ann is still on his list.
        rule.signOutAndSignInAs(server, "bob", "pw")
        waitFor("ann")
        // The server answers no contact list from now on: ann's home, signed in again, is her last one, not bob's.
        server.answerInstead { if (it.path!!.startsWith("/api/contacts")) MockResponse().setResponseCode(503) else null }
        rule.signOutAndSignInAs(server, "ann", "pw")
        waitFor("Guild #general")
    }

    @Test
    fun c3ARoomLeftStaysWithTheNameItWasLeftUnder() {
        AccountStore.addAccount("+1 555 010 8022", "Lee", "Vey", "leevey", null, null)
        rule.signedInTelegram("+1 555 010 8022")
        val (ann, _) = signIn()
        waitFor("Guild #general")
        rule.onNodeWithText("Guild #general").performTouchInput { swipeLeft() }
        rule.onAllNodes(hasContentDescription("Leave"))[0].performClick()
        rule.onNodeWithText("Leave").performClick()
        waitFor("Guild #general", present = false)
        // ann renames herself to anna; a new account, a member of Guild, takes 'ann' and signs in on this device: the room
        // ann left is on its list.
        rule.openTab("Settings", "Calls")
        rule.typeNewHandle("anna")
        rule.onNodeWithText("Rename").performClick()
        rule.waitUntil(20_000) { (graph.authState.value as SignedIn).username == "anna" }
        server.addServer("guild", "Guild", listOf("general"), ann, server.addUser("ann", "pw"))
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.signOutAndSignInAs(server, "ann", "pw")
        waitFor("Guild #general")
    }

    /** C9: a room opened from the list is reported with a note; the server gets room and note. */
    @Test
    fun c9ReportARoom() {
        signIn()
        waitFor("Guild #general")
        rule.onNodeWithText("Guild #general").performClick()
        rule.onNodeWithText("Report").performClick()
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("  spam  ")
        rule.onNode(hasText("Send") and hasAnyAncestor(isDialog())).performClick()
        waitFor("Report sent.")
        assertEquals(listOf("s/guild/general" to "spam"), server.reports)
        // Closed and opened again, the dialog tells no outcome of the report before.
        rule.onNode(hasText("Cancel") and hasAnyAncestor(isDialog())).performClick()
        rule.onNodeWithText("Report").performClick()
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).assertExists()
        waitFor("Report sent.", present = false)
    }
}
