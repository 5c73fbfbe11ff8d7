package app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.espresso.Espresso
import app.telegram.ClientRequestJob
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.TdApi
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.RoomStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer

/** T2 chat list and contacts, T6 forward a message: through the home's SuperTelegram tab, the shell's Chats and Contacts tabs and the chat screen's menu. */
@RunWith(RobolectricTestRunner::class)
class ChatListForwardTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() {
        server.stop()
        AccountStore.answerAfter(TdApi.GetChats::class.java, 0)
    }

    private fun shown(text: String) = rule.waitForText(text)

    /** From the Chats tab: opens Bob's chat, long-presses his message, Forward (bubble menu, then the chat's menu), runs [meanwhile], picks [target]. */
    private fun forwardBobsMessageTo(target: String, meanwhile: () -> Unit = {}) {
        shown("Bob Sender")
        rule.onNodeWithText("Bob Sender").performClick()
        shown("hello from Bob")
        rule.onAllNodes(hasText("hello from Bob")).onLast().performTouchInput { longClick() }
        rule.onAllNodes(hasText("Forward")).onLast().performClick()
        rule.onAllNodes(hasText("Forward")).onLast().performClick()
        shown(target)
        meanwhile()
        rule.onAllNodes(hasText(target)).onLast().performClick()
    }

    @Test
    fun chatsListLastMessagesContactsListAndAMessageIsForwarded() {
        val phone = "+1 555 010 7801"
        val me = AccountStore.addAccount(phone, "Fay", "Forward", "fayf", null, null)
        val bob = AccountStore.addAccount("+1 555 010 7802", "Bob", "Sender", "bobsender", null, null)
        val cid = AccountStore.addAccount("+1 555 010 7803", "Cid", "Target", "cidtarget", null, null)
        val dot = AccountStore.addAccount("+1 555 010 7804", "Dot", "Contact", "dotcontact", null, null)
        val hello = AccountStore.sendText(bob, me, "hello from Bob")
        AccountStore.sendText(me, cid, "hi Cid")
        AccountStore.addContact(me, dot)
        val telegram = rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "fay", "pw")
        // The home's SuperTelegram tab tapped twice while TDLib is slow to list the chats: the load cut short keeps them shown.
        shown("SuperTelegram Contacts")
        rule.onNodeWithText("SuperTelegram Contacts").performClick()
        shown("Bob Sender")
        AccountStore.answerAfter(TdApi.GetChats::class.java, 5_000)
        repeat(2) { rule.onNodeWithText("SuperTelegram Contacts").performClick() }
        rule.waitForIdle()
        rule.onNodeWithText("Bob Sender").assertExists()
        AccountStore.answerAfter(TdApi.GetChats::class.java, 0)
        rule.openTab("Chats")

        // Chats: the chats with a last message, each over its preview; Dot has none.
        shown("hello from Bob")
        shown("Cid Target")
        rule.onNodeWithText("Bob Sender").assertExists()
        rule.onNodeWithText("Dot Contact").assertDoesNotExist()
        // Contacts: Dot.
        rule.onAllNodes(hasText("Contacts")).onLast().performClick()
        shown("Dot Contact")

        // Open Bob's chat, long-press his message, Forward (bubble menu, then the chat's menu), pick Cid.
        rule.onAllNodes(hasText("Chats")).onLast().performClick()
        forwardBobsMessageTo("Cid Target")
        shown("Forwarded to Cid Target.")
        val newest = runBlocking {
            ClientRequestJob(telegram).invoke(TdApi.GetChatHistory(cid, 0L, 0, 1, false))
        } as TdApi.Messages
        assertEquals("hello from Bob", (newest.messages.single().content as TdApi.MessageText).text.text)

        // A channel she only reads (joined from the Chats tab by its invite link) is offered too; TDLib refuses
        // the forward there as a bad request (400), which the dialog words as such.
        val news = RoomStore.addGroup(cid, "News", true, false)
        RoomStore.post(news, cid, "news post")
        rule.waitForText("Forwarded to Cid Target.", present = false)
        rule.openTab("Chats", "Join a group")
        rule.onNodeWithText("https://t.me/joinchat/...").performTextInput(RoomStore.inviteLink(news))
        rule.onNodeWithText("Join").performClick()
        shown("news post")
        forwardBobsMessageTo("News")
        shown("Telegram rejected that — check what you typed.")
        // Bob's message deleted for both (her other device) while the forward dialog is open: nothing is forwarded, and the dialog says so.
        Espresso.pressBack()
        rule.openTab("Chats")
        forwardBobsMessageTo("Cid Target") { runBlocking { ClientRequestJob(telegram).invoke(TdApi.DeleteMessages(bob, longArrayOf(hello), true)) } }
        shown("That didn't work (tdlib_silent).")
    }
}
