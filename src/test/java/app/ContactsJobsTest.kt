package app

import androidx.activity.ComponentDialog
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import app.contacts.App
import app.telegram.PhoneNeeded
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.ChatServer

/** The home's contacts on the own server: folders (C1), adding contacts and requests (C2), New chat. */
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    /** Starts the server with ann and bob (Bob Stone), bob her contact, [setUp] adding more; signs ann in. */
    private fun signIn(setUp: () -> Unit = {}): Pair<Long, Long> {
        (rule.activity.application as App).graph.baseUrl.value = server.start()
        val ann = server.addUser("ann", "pw")
        val bob = server.addUser("bob", "pw")
        server.user("bob")!!.displayName = "Bob Stone"
        server.addContact(ann, bob)
        setUp()
        rule.signInOnLauncher(server, "ann", "pw")
        return ann to bob
    }

    private fun menu(item: String) {
        rule.waitForText("Chats and History")
        rule.onNode(hasContentDescription("More")).performClick()
        rule.onNodeWithText(item).performClick()
    }

    private fun inDialog(text: String) = hasText(text) and hasAnyAncestor(isDialog())

    /** More > Add contact > By phone number: types [number] and the first name Uma and taps Save. */
    private fun savePhoneContact(number: String) {
        menu("Add contact")
        rule.onNode(inDialog("By phone number")).performClick()
        rule.onNode(hasText("Phone number") and hasSetTextAction()).performTextInput(number)
        rule.onNode(hasText("First name (required)") and hasSetTextAction()).performTextInput("Uma")
        rule.onNode(inDialog("Save")).performScrollTo().performClick()
    }

    @Test
    fun c1FolderCreateMoveDelete() {
        val bob = signIn { server.addServer("bob", "Book club", listOf("talk"), server.user("ann")!!.uid) }.second
        val ann = server.user("ann")!!
        rule.waitForText("Bob Stone")
        menu("New folder")
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("Work")
        rule.onNode(inDialog("Create")).performClick()
        // Once a folder exists the list heads its unfiled rows; a long press on one offers the folders.
        rule.waitForText("Unfiled")
        // A channel's row (its username the server's slug, here bob) is offered none: only contacts are filed.
        rule.onNodeWithText("Book club #talk").performTouchInput { longClick() }
        rule.waitForText("Leave group")
        rule.onAllNodes(inDialog("Work")).assertCountEquals(0)
        rule.onNode(inDialog("Cancel")).performClick()
        rule.onNodeWithText("Bob Stone").performTouchInput { longClick() }
        rule.waitUntil(20_000) { rule.onAllNodes(inDialog("Work")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(inDialog("Work")).performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Work") and !hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(mapOf(bob to ann.folders.keys.single()), ann.contacts)
        // A long press on the folder deletes it; bob is unfiled again.
        rule.onNodeWithText("Work").performTouchInput { longClick() }
        rule.onNode(inDialog("Delete")).performClick()
        rule.waitForText("Work", present = false)
        assertEquals(emptyMap<Long, String>() to null, ann.folders to ann.contacts[bob])
        rule.onNodeWithText("Bob Stone").assertExists()
        // Moved twice in a row, the first move slow to reach the server: bob ends in the folder picked last.
        for (name in listOf("Work", "Play")) {
            menu("New folder")
            rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput(name)
            rule.onNode(inDialog("Create")).performClick()
            rule.waitUntil(20_000) { name in ann.folders.values }
        }
        // Bob moved to Work and then Play, the first move held before the stand-in takes it until the gate opens; applied once taken.
        fun moveWithFirstHeld(): Pair<CountDownLatch, CountDownLatch> {
            val gate = CountDownLatch(1)
            val taken = CountDownLatch(1)
            val applied = CountDownLatch(1)
            server.answerInstead { if (it.path == "/api/contacts/move" && taken.count > 0) { taken.countDown(); gate.await(); server.dispatch(it).also { applied.countDown() } } else null }
            for (name in listOf("Work", "Play")) {
                rule.onNodeWithText("Bob Stone").performTouchInput { longClick() }
                rule.waitUntil(20_000) { rule.onAllNodes(inDialog(name)).fetchSemanticsNodes().isNotEmpty() }
                rule.onNode(inDialog(name)).performClick()
                rule.waitUntil(20_000) { taken.count == 0L }
            }
            return gate to applied
        }
        val playShown = { rule.onAllNodes(hasText("Play") and !hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        var (gate, applied) = moveWithFirstHeld()
        val play = ann.folders.entries.single { it.value == "Play" }.key
        // Up to 5 s for the second to land while the first is held (it does unless moves take turns).
        runCatching { rule.waitUntil(5_000) { ann.contacts[bob] == play } }
        gate.countDown()
        rule.waitUntil(20_000) { applied.count == 0L }
        rule.waitUntil(20_000) { ann.contacts[bob] == play && playShown() }
        // The same with a turn while the first is held: the move picked last still reaches the server.
        moveWithFirstHeld().let { gate = it.first; applied = it.second }
        rule.activityRule.scenario.recreate()
        rule.waitUntil(20_000) { playShown() }
        gate.countDown()
        rule.waitUntil(20_000) { applied.count == 0L }
        rule.waitUntil(20_000) { ann.contacts[bob] == play }
        // A row swiped open and then hidden by collapsing its folder is open no more: the first tap on a listed chat opens it.
        rule.onNodeWithText("Bob Stone").performTouchInput { swipeLeft() }
        rule.onNode(hasText("Play") and !hasAnyAncestor(isDialog())).performClick()
        rule.waitForText("Bob Stone", present = false)
        rule.onNodeWithText("Book club #talk").performClick()
        rule.waitForText("Chats and History", present = false)
    }

    @Test
    fun c1AMoveWaitingItsTurnAtASignOutLeavesTheNextAccountsFolders() {
        // The TDLib side is linked first: its Settings sign the own server out. ann files bob in Work, carl files him in Friends.
        AccountStore.addAccount("+1 555 010 4411", "Lee", "Mover", "leemover", null, null)
        rule.signedInTelegram("+1 555 010 4411")
        val bob = signIn {
            val b = server.user("bob")!!.uid
            server.user("ann")!!.run { folders.putAll(mapOf(9001L to "Work", 9002L to "Play")); contacts[b] = 9001L }
            server.addUser("carl", "pw")
            server.user("carl")!!.run { folders[9003L] = "Friends"; contacts[b] = 9003L }
        }.second
        val carl = server.user("carl")!!
        // ann moves bob to Play, the move held before the stand-in takes it, then takes him out of his folder; carl signs in.
        val gate = CountDownLatch(1)
        val taken = CountDownLatch(1)
        server.answerInstead { if (it.path == "/api/contacts/move" && taken.count > 0) { taken.countDown(); gate.await(); server.dispatch(it) } else null }
        for (pick in listOf("Play", "Remove from folder")) {
            rule.waitForText("Bob Stone")
            rule.onNodeWithText("Bob Stone").performTouchInput { longClick() }
            rule.waitUntil(20_000) { rule.onAllNodes(inDialog(pick)).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(inDialog(pick)).performClick()
            rule.waitUntil(20_000) { taken.count == 0L }
        }
        rule.signOutAndSignInAs(server, "carl", "pw")
        gate.countDown()
        // The move still waiting its turn is not carl's: his folder keeps bob.
        val waited = System.currentTimeMillis() + 5_000
        rule.waitUntil(20_000) { System.currentTimeMillis() > waited }
        assertEquals(9003L, carl.contacts[bob])
    }

    @Test
    fun c2AddByUsernameOrEmailRequestsAndUnknownUser() {
        signIn {
            server.addUser("carl", "pw")
            server.addUser("dora", "pw", email = "dora@example.org")
            server.addContact(server.user("carl")!!.uid, server.user("ann")!!.uid)
            server.addUser("eve", "pw")
            server.addUser("fay", "pw")
        }
        // carl asked: his request is added back from the dialog. eve's, sent while it is open, shows there too.
        menu("Add contact")
        rule.waitForText("Contact requests")
        serverPost(server, serverToken(server, "eve", "pw"), "/api/contacts/add", JSONObject().put("username", "ann"))
        rule.waitForText("eve")
        rule.onAllNodes(inDialog("Add back"))[0].performClick()
        rule.waitForText("Add contact", present = false)
        rule.waitForText("carl")
        menu("Add contact")
        val field = rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))
        field.performTextInput("nobody")
        rule.onNode(inDialog("Add")).performClick()
        rule.waitForText("No one with that username or email.")
        field.performTextClearance()
        field.performTextInput(" dora@example.org ")
        rule.onNode(inDialog("Add")).performClick()
        rule.waitForText("Add contact", present = false)
        rule.waitForText("dora")
        assertEquals(listOf("bob", "carl", "dora").map { server.user(it)!!.uid }.toSet(), server.user("ann")!!.contacts.keys)
        // fay's request, sent while the dialog's first load of the requests is on its way, shows once it is in.
        val fay = serverToken(server, "fay", "pw")
        val release = server.holdNext("/api/contacts/requests")
        Thread {
            while (!server.holdTaken()) Thread.sleep(50)
            serverPost(server, fay, "/api/contacts/add", JSONObject().put("username", "ann"))
            Thread.sleep(1000)
            release()
        }.start()
        menu("Add contact")
        rule.waitForText("fay")
    }

    @Test
    fun newChatOpensAContactsDmOrARoom() {
        val (ann, bob) = signIn { server.addServer("guild", "Guild", listOf("general"), server.user("ann")!!.uid) }
        runBlocking { (rule.activity.application as App).graph.discussion.postMessage("d/$ann/$bob", "hello bob", "", null, null) }
        menu("New chat")
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("bob")
        rule.onNode(inDialog("Open")).performClick()
        rule.waitForText("hello bob")
        // The DM's title is the contact's name, as when opened from the list.
        rule.onNodeWithText("Bob Stone").assertExists()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        menu("New chat")
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("s/guild/general")
        rule.onNode(inDialog("Open")).performClick()
        rule.waitForText("guild · #general")
        // A user id opens that contact's DM.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        menu("New chat")
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("$bob")
        rule.onNode(inDialog("Open")).performClick()
        rule.waitForText("hello bob")
    }

    @Test
    fun addContactByPhoneImportsItOnTheTelegramSide() {
        AccountStore.addAccount("+1 555 010 4401", "Tia", "Home", "tiahome", null, null)
        val uma = AccountStore.addAccount("+1 555 010 4402", "Uma", "Phone", "umaphone", null, null)
        val telegram = rule.signedInTelegram("+1 555 010 4401")
        signIn()
        savePhoneContact("555 010 4499")
        rule.waitForText("No SuperTelegram account uses that number.")
        rule.onNode(hasText("Phone number") and hasSetTextAction()).performTextClearance()
        rule.onNode(hasText("Phone number") and hasSetTextAction()).performTextInput("555 010 4402")
        rule.onNode(inDialog("Save")).performScrollTo().performClick()
        rule.waitForText("Add a SuperTelegram contact", present = false)
        assertEquals(listOf(uma), runBlocking { telegram.client!!.sendFor(TdApi.GetContacts()) }.userIds.toList())
        // Back on the form while Telegram is slow to answer a save leaves it open, as its own back arrow does: the refusal shows.
        AccountStore.answerAfter(TdApi.ImportContacts::class.java, 3_000)
        savePhoneContact("555 010 4499")
        rule.runOnUiThread { (ShadowDialog.getLatestDialog() as ComponentDialog).onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("No SuperTelegram account uses that number.")
        AccountStore.answerAfter(TdApi.ImportContacts::class.java, 0)
        // Unlinked (TDLib waits for a phone number again), a save is refused for that, not for the number: Uma has an account.
        rule.runOnUiThread { (ShadowDialog.getLatestDialog() as ComponentDialog).onBackPressedDispatcher.onBackPressed() }
        menu("Unlink Telegram")
        rule.waitUntil(20_000) { telegram.authStateFlow.value is PhoneNeeded }
        savePhoneContact("555 010 4402")
        rule.waitForText("Link Telegram first.")
    }
}
