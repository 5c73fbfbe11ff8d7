package app

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.espresso.Espresso
import app.telegram.ClientRequestJob
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer

/** T5: a message's actions from the chat screen's menu (ChatActions in MessageEditUi's dialog): edit in the edit bar, delete for me and for everyone. */
@RunWith(RobolectricTestRunner::class)
class TelegramMessageActionsTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    @Test
    fun editsThenDeletesAnOwnMessage() {
        val phone = "+1 555 011 0501"
        val me = AccountStore.addAccount(phone, "Eda", "Actions", "edaact", null, null)
        val bob = AccountStore.addAccount("+1 555 011 0502", "Bob", "Peer", "bobpeer5", null, null)
        AccountStore.sendText(bob, me, "hello Eda")
        AccountStore.sendText(me, bob, "see you tomorow")
        AccountStore.sendText(me, bob, "noted")
        val telegram = rule.signedInTelegram(phone)
        fun history() = (runBlocking {
            ClientRequestJob(telegram).invoke(TdApi.GetChatHistory(bob, 0L, 0, 10, false))
        } as TdApi.Messages).messages.map { (it.content as TdApi.MessageText).text.text }

        rule.signInOnLauncher(server, "eda", "pw")
        rule.openTab("Chats", "Bob Peer")
        rule.waitForText("see you tomorow")
        // The message's bubble menu (long press) -> Forward opens the chat's actions for it.
        fun actionsFor(text: String) {
            rule.onAllNodes(hasText(text, substring = true) and !hasSetTextAction()).onLast().performTouchInput { longClick() }
            rule.onAllNodes(hasText("Forward")).onLast().performClick()
            rule.waitForText("Chat actions")
        }

        // Edit: the edit bar opens on the message's text, also when open on another; the saved text replaces it in TDLib and on the screen.
        rule.onAllNodes(hasText("see you tomorow") and !hasSetTextAction()).onLast().performTouchInput { longClick() }
        rule.onAllNodes(hasText("Reply")).onLast().performClick()
        actionsFor("noted")
        rule.onNodeWithText("Edit").performClick()
        rule.waitForText("Edit message")
        actionsFor("see you tomorow")
        rule.onNodeWithText("Edit").performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(hasSetTextAction() and hasText("see you tomorow")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction() and hasText("see you tomorow")).performTextReplacement("see you tomorrow")
        rule.onNodeWithContentDescription("Save").performClick()
        rule.waitUntil(20_000) { history().contains("see you tomorrow") }
        rule.waitForText("Edit message", present = false)
        rule.waitForText("see you tomorrow")
        // The bar opened on 'noted' still holds it after Telegram's late answer ([answered]); then it is closed.
        fun notedBarOutlasts(answered: Long) {
            rule.waitUntil(20_000) { rule.onAllNodes(hasSetTextAction() and hasText("noted")).fetchSemanticsNodes().isNotEmpty() }
            rule.waitUntil(20_000) { System.currentTimeMillis() > answered }
            Thread.sleep(1_500)
            rule.onNode(hasSetTextAction() and hasText("noted")).assertExists()
            rule.onNodeWithContentDescription("Cancel").performClick()
            rule.waitForText("Edit message", present = false)
        }
        // A save Telegram answers late neither holds nor closes the bar opened meanwhile on another message, also when its
        // own bar was cancelled before the other opened.
        for (cancel in listOf(false, true)) {
            actionsFor("see you tomorrow")
            rule.onNodeWithText("Edit").performClick()
            rule.waitUntil(20_000) { rule.onAllNodes(hasSetTextAction() and hasText("see you tomorrow")).fetchSemanticsNodes().isNotEmpty() }
            AccountStore.answerAfter(TdApi.EditMessageText::class.java, 6_000)
            val saved = System.currentTimeMillis() + 6_500
            rule.onNodeWithContentDescription("Save").performClick()
            rule.waitForText("Saving…")
            if (cancel) {
                rule.onNodeWithContentDescription("Cancel").performClick()
                rule.waitForText("Edit message", present = false)
            }
            actionsFor("noted")
            rule.onNodeWithText("Edit").performClick()
            AccountStore.answerAfter(TdApi.EditMessageText::class.java, 0)
            notedBarOutlasts(saved)
        }
        // Edit's late answer for one message leaves the bar opened meanwhile on another.
        AccountStore.answerAfter(TdApi.GetMessage::class.java, 6_000)
        val fetched = System.currentTimeMillis() + 6_500
        actionsFor("see you tomorrow")
        rule.onNodeWithText("Edit").performClick()
        actionsFor("noted")
        AccountStore.answerAfter(TdApi.GetMessage::class.java, 0)
        rule.onNodeWithText("Edit").performClick()
        notedBarOutlasts(fetched)

        // Delete: the dialog offers both sides for an own message; deleted, a message leaves the screen.
        actionsFor("hello Eda")
        rule.onNodeWithText("Delete").performClick()
        rule.waitForText("Delete message?")
        rule.onNodeWithText("Delete for everyone").assertDoesNotExist()
        AccountStore.answerAfter(TdApi.DeleteMessages::class.java, 8_000)
        val answered = System.currentTimeMillis() + 8_500
        rule.onNodeWithText("Delete for me").performClick()
        rule.waitForText("Deleting…")
        // Back while Telegram is slow closes the dialog; the delete's late answer leaves the next message's dialog open,
        // and busy while that message's own (refused, slower) delete runs.
        Espresso.pressBack()
        actionsFor("noted")
        rule.onNodeWithText("Delete").performClick()
        rule.waitForText("Delete for everyone")
        AccountStore.refuseDeletes(me, true)
        AccountStore.answerAfter(TdApi.DeleteMessages::class.java, 10_000)
        rule.onNodeWithText("Delete for everyone").performClick()
        rule.waitForText("Deleting…")
        rule.waitUntil(20_000) { System.currentTimeMillis() > answered }
        rule.waitForText("hello Eda", present = false)
        rule.onNodeWithText("Deleting…").assertExists()
        AccountStore.answerAfter(TdApi.DeleteMessages::class.java, 0)
        rule.waitForText("Deleting…", present = false)
        AccountStore.refuseDeletes(me, false)
        rule.onNodeWithText("Delete for everyone").assertExists()
        Espresso.pressBack()
        // A reply to it, picked before its edit, goes with it.
        rule.waitForText("Dismiss")
        // So does the edit bar open on it.
        actionsFor("see you tomor")
        rule.onNodeWithText("Edit").performClick()
        rule.waitForText("Edit message")
        actionsFor("see you tomor")
        rule.onNodeWithText("Delete").performClick()
        rule.waitForText("Delete for everyone")
        rule.onNodeWithText("Delete for everyone").performClick()
        rule.waitUntil(20_000) { history() == listOf("noted") }
        rule.waitForText("Edit message", present = false)
        rule.waitForText("see you tomorrow", present = false)
        rule.waitForText("Dismiss", present = false)
        // A delete Telegram refuses leaves the message on the screen.
        AccountStore.refuseDeletes(me, true)
        rule.onAllNodes(hasText("noted") and !hasSetTextAction()).onLast().performTouchInput { longClick() }
        rule.onAllNodes(hasText("Delete")).onLast().performClick()
        rule.waitForText("noted")
        AccountStore.refuseDeletes(me, false)
        // The bubble menu's Delete of an own message takes its reply and its open edit bar along too.
        rule.onAllNodes(hasText("noted") and !hasSetTextAction()).onLast().performTouchInput { longClick() }
        rule.onAllNodes(hasText("Reply")).onLast().performClick()
        rule.waitForText("Dismiss")
        actionsFor("noted")
        rule.onNodeWithText("Edit").performClick()
        rule.waitForText("Edit message")
        rule.onAllNodes(hasText("noted") and !hasSetTextAction()).onLast().performTouchInput { longClick() }
        rule.onAllNodes(hasText("Delete")).onLast().performClick()
        rule.waitUntil(20_000) { history().isEmpty() }
        rule.waitForText("Edit message", present = false)
        rule.waitForText("Dismiss", present = false)
        // The edit bar open on a message goes with its delete also after a reload changed its sender's name.
        AccountStore.sendText(me, bob, "edit me")
        rule.waitForText("edit me")
        actionsFor("edit me")
        rule.onNodeWithText("Edit").performClick()
        rule.waitForText("Edit message")
        AccountStore.rename(me, "Edie")
        AccountStore.sendText(bob, me, "ping")
        rule.waitForText("ping")
        actionsFor("edit me")
        rule.onNodeWithText("Delete").performClick()
        rule.waitForText("Delete for everyone")
        rule.onNodeWithText("Delete for everyone").performClick()
        rule.waitUntil(20_000) { "edit me" !in history() }
        rule.waitForText("Edit message", present = false)
        // The dialog opened on Bob's message after Back from one on an own message that Telegram was slow to load offers no 'for everyone'.
        AccountStore.sendText(me, bob, "mine again")
        AccountStore.sendText(bob, me, "bob again")
        rule.waitForText("mine again")
        // A save Telegram refuses (the message deleted on another device) says why; Edit on another message then opens without it.
        val gone = AccountStore.sendText(me, bob, "gone soon")
        rule.waitForText("gone soon")
        actionsFor("gone soon")
        rule.onNodeWithText("Edit").performClick()
        rule.waitForText("Edit message")
        runBlocking { ClientRequestJob(telegram).invoke(TdApi.DeleteMessages(bob, longArrayOf(gone), true)) }
        rule.onNodeWithContentDescription("Save").performClick()
        rule.waitForText("Not saved (td_404).")
        actionsFor("mine again")
        rule.onNodeWithText("Edit").performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(hasSetTextAction() and hasText("mine again")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Not saved (td_404).").assertDoesNotExist()
        // A refused Edit says why under the chat; an Edit that then opens clears it.
        actionsFor("gone soon")
        rule.onNodeWithText("Edit").performClick()
        rule.waitForText("That message can't be edited here.")
        actionsFor("mine again")
        rule.onNodeWithText("Edit").performClick()
        rule.waitForText("That message can't be edited here.", present = false)
        AccountStore.answerAfter(TdApi.GetMe::class.java, 10_000)
        val loaded = System.currentTimeMillis() + 10_500
        actionsFor("mine again")
        rule.onNodeWithText("Delete").performClick()
        rule.waitForText("Delete message?")
        Espresso.pressBack()
        AccountStore.answerAfter(TdApi.GetMe::class.java, 0)
        actionsFor("bob again")
        rule.onNodeWithText("Delete").performClick()
        rule.waitForText("Delete for me")
        rule.waitUntil(20_000) { System.currentTimeMillis() > loaded }
        Thread.sleep(2_000)
        rule.onNodeWithText("Delete for everyone").assertDoesNotExist()
        Espresso.pressBack()
        // The bubble menu's Delete that Telegram does late: a message that a reload brought back meanwhile goes once it is done.
        AccountStore.handleAfter(TdApi.DeleteMessages::class.java, 4_000)
        rule.onAllNodes(hasText("mine again") and !hasSetTextAction()).onLast().performTouchInput { longClick() }
        rule.onAllNodes(hasText("Delete")).onLast().performClick()
        AccountStore.sendText(bob, me, "bob late")
        rule.waitForText("bob late")
        AccountStore.handleAfter(TdApi.DeleteMessages::class.java, 0)
        rule.waitUntil(20_000) { "mine again" !in history() }
        rule.waitForText("mine again", present = false)
        // A save whose message Telegram looks up late, then Back: the edit still goes.
        AccountStore.sendText(me, bob, "fix me")
        rule.waitForText("fix me")
        actionsFor("fix me")
        rule.onNodeWithText("Edit").performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(hasSetTextAction() and hasText("fix me")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction() and hasText("fix me")).performTextReplacement("fixed")
        AccountStore.answerAfter(TdApi.GetMessage::class.java, 4_000)
        rule.onNodeWithContentDescription("Save").performClick()
        rule.waitForText("Saving…")
        Espresso.pressBack()
        rule.waitForText("Saving…", present = false)
        AccountStore.answerAfter(TdApi.GetMessage::class.java, 0)
        rule.waitUntil(20_000) { "fixed" in history() }
        // A delete from the dialog whose chat Telegram looks up late, then Back out of the chat: the delete still goes.
        rule.openTab("Chats", "Bob Peer")
        rule.waitForText("fixed")
        actionsFor("fixed")
        rule.onNodeWithText("Delete").performClick()
        rule.waitForText("Delete for everyone")
        AccountStore.answerAfter(TdApi.CreatePrivateChat::class.java, 4_000)
        rule.onNodeWithText("Delete for everyone").performClick()
        rule.waitForText("Deleting…")
        Espresso.pressBack()
        rule.waitForText("Deleting…", present = false)
        Espresso.pressBack()
        rule.waitForText("Join a group")
        AccountStore.answerAfter(TdApi.CreatePrivateChat::class.java, 0)
        rule.waitUntil(20_000) { "fixed" !in history() }
    }

    @Test
    fun editsAMessageOfAnEarlierPage() {
        val phone = "+1 555 011 0511"
        val me = AccountStore.addAccount(phone, "Eli", "Earlier", "eliearly", null, null)
        val dan = AccountStore.addAccount("+1 555 011 0512", "Dan", "Early", "danearly", null, null)
        AccountStore.sendText(me, dan, "old typo")
        repeat(60) { AccountStore.sendText(dan, me, "line $it") }
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "eli", "pw")
        rule.openTab("Chats", "Dan Early")
        val list = rule.onNode(hasScrollToNodeAction())
        // Scrolled to and tapped in one go, again until the tap lands (once, on a loaded machine, the button had left the list in between).
        rule.waitUntil(20_000) { runCatching { list.performScrollToNode(hasText("Load earlier messages")); rule.onNodeWithText("Load earlier messages").performClick() }.isSuccess }
        // Edits [from] to [to] from its bubble's menu; the message, shown from the earlier page, reads as saved.
        fun edit(from: String, to: String) {
            rule.waitUntil(20_000) { runCatching { list.performScrollToNode(hasText(from)) }.isSuccess }
            rule.onNodeWithText(from).performTouchInput { longClick() }
            rule.onAllNodes(hasText("Forward")).onLast().performClick()
            rule.waitForText("Chat actions")
            rule.onNodeWithText("Edit").performClick()
            rule.waitForText("Edit message")
            rule.onNode(hasSetTextAction() and hasText(from)).performTextReplacement(to)
            rule.onNodeWithContentDescription("Save").performClick()
            rule.waitUntil(20_000) { runCatching { list.performScrollToNode(hasText(to)) }.isSuccess }
        }
        edit("old typo", "old text")
        // Still so once more messages came than the page the chat loaded (100) holds with it.
        repeat(40) { AccountStore.sendText(dan, me, "more $it") }
        rule.waitForText("more 39")
        edit("old text", "old note")
    }
}
