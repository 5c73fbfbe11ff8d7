package app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.RoomStore
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.ChatServer

/**
 * T11: the TDLib settings' Import chat history reads the person and group chats (ChatSyncUtils.migrateChats);
 * a chat linked to an own-server contact (TelegramLinks) names it in the chat menu, whose Linked drops the link.
 */
// A phone's height, so that the chat menu's dialog shows its last button too.
@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner::class)
class TelegramImportTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    @Test
    fun importsTheChatsAndShowsTheChatsLink() {
        val phone = "+1 555 011 1101"
        val me = AccountStore.addAccount(phone, "Ida", "Porter", "idaporter", null, null)
        val bob = AccountStore.addAccount("+1 555 011 1102", "Bob", "Linked", "boblinked", null, null)
        val cat = AccountStore.addAccount("+1 555 011 1103", "Cat", "Other", "catother", null, null)
        AccountStore.sendText(bob, me, "hi Ida")
        AccountStore.sendText(me, cat, "hello Cat")
        val group = RoomStore.addGroup(cat, "Book club", false, false)
        RoomStore.post(group, cat, "welcome")
        rule.signedInTelegram(phone)
        RoomStore.addAdmin(group, me, false)
        val graph = rule.signInOnLauncher(server, "ida", "pw")
        // Bob is also a contact on the own server, and his TDLib chat stands for him there.
        val bobHere = server.addUser("bob", "pw")
        server.addContact(server.user("ida")!!.uid, bobHere)
        graph.links.addLink(bob, bobHere)

        rule.openTab("Settings")
        rule.onNodeWithText("Import chat history").performClick()
        rule.onAllNodes(hasText("Import") and hasClickAction()).onLast().performClick()
        rule.waitForText("Done. 3 chats.")
        rule.onNodeWithText("Close").performClick()
        // Opened again, the dialog tells what it does, not the result before, until Import is tapped.
        rule.onNodeWithText("Import chat history").performClick()
        rule.waitForText("Reads the history of your Telegram chats and groups, up to 500 chats.")
        rule.onNodeWithText("Close").performClick()

        rule.openTab("Chats", "Bob Linked")
        rule.waitForText("hi Ida")
        rule.onAllNodes(hasContentDescription("More")).onLast().performClick()
        rule.waitForText("Linked to bob on SuperTalk.")
        rule.onNodeWithText("Linked").performClick()
        assertNull(graph.links.findByFirstId(bob))
    }
}
