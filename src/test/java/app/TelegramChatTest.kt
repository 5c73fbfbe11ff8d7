package app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.Lifecycle
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer

/**
 * T3: an open TDLib chat shows its history, earlier messages on demand, and marks it read; a
 * message that arrives while it is open shows and is read at once, one sent from its composer
 * shows at once; the composer tells the peer of typing and takes it back. A cover raised over it takes taps and Back first;
 * dropped, the chat is read again.
 */
@RunWith(RobolectricTestRunner::class)
class TelegramChatTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    @Test
    fun anOpenChatIsReadAndFollowsNewMessages() {
        val phone = "+1 555 010 7301"
        val me = AccountStore.addAccount(phone, "Cleo", "Chat", "cleo", null, null)
        val dan = AccountStore.addAccount("+1 555 010 7302", "Dan", "Writer", "dan", null, null)
        repeat(120) { AccountStore.sendText(dan, me, "line $it") }
        val newest = AccountStore.sendText(dan, me, "are you there?")
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "cleo", "pw")
        rule.openTab("Chats", "Dan Writer")
        rule.waitForText("are you there?")
        rule.waitUntil(20_000) { AccountStore.lastRead(me, dan) == newest }

        // The first 50 show; "Load earlier messages" widens the history to its start, past TDLib's 100 a request.
        val list = rule.onNode(hasScrollToNodeAction())
        // More come first, one by one, than the first 50 (110 show): one tap still brings earlier ones.
        repeat(60) { AccountStore.sendText(dan, me, "more $it"); rule.waitForText("more $it") }
        rule.waitUntil(20_000) { runCatching { list.performScrollToNode(hasText("Load earlier messages")); rule.onNodeWithText("Load earlier messages").performClick() }.isSuccess }
        rule.waitUntil(20_000) { runCatching { list.performScrollToNode(hasText("line 70")) }.isSuccess }
        repeat(2) {
            rule.waitUntil(20_000) { runCatching { list.performScrollToNode(hasText("Load earlier messages")) }.isSuccess }
            rule.onNodeWithText("Load earlier messages").performClick()
        }
        rule.waitForText("No earlier messages")
        rule.waitUntil(20_000) { runCatching { list.performScrollToNode(hasText("line 0")) }.isSuccess }

        val still = AccountStore.sendText(dan, me, "still there?")
        rule.waitForText("still there?")
        rule.waitUntil(20_000) { AccountStore.lastRead(me, dan) == still }

        // Opening the attachments counts as typing for Dan's side, and File takes it back (a cancel follows a typing action
        // only), also when tapped while Telegram is still slow to tell whether Dan is a person.
        AccountStore.answerAfter(TdApi.GetUser::class.java, 3_000)
        rule.onNodeWithContentDescription("Attach").performClick()
        rule.onNodeWithText("File").performClick()
        rule.waitUntil(20_000) { AccountStore.chatAction(me, dan) == "ChatActionCancel" }
        AccountStore.answerAfter(TdApi.GetUser::class.java, 0)
        rule.onNode(hasSetTextAction()).performTextInput("on my way")
        rule.onNodeWithContentDescription("Send").performClick()
        rule.waitForText("on my way")
        assertEquals("on my way", (AccountStore.history(dan, me).last().content as TdApi.MessageText).text.text)
        // The chat's sync after the send has viewed it before Home is pressed.
        rule.waitUntil(20_000) { AccountStore.lastRead(me, dan) == AccountStore.history(me, dan).last().id }
        // With no emoji used yet, the emoji row still offers some: a tapped one goes into the message.
        rule.onNodeWithContentDescription("Emoji").performClick()
        rule.onNodeWithText("\uD83D\uDC4D").performClick()
        rule.onNodeWithContentDescription("Emoji").performClick()
        rule.onNodeWithContentDescription("Send").performClick()
        rule.waitUntil(20_000) { (AccountStore.history(dan, me).last().content as TdApi.MessageText).text.text == "\uD83D\uDC4D" }
        rule.waitUntil(20_000) { AccountStore.lastRead(me, dan) == AccountStore.history(me, dan).last().id }

        // Stopped (Home pressed), the chat is closed, also when Home follows its sync at once (each time): messages that arrive then, more than the chat's page, are read once it shows again, and all show.
        repeat(20) {
            rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
            rule.waitUntil(20_000) { AccountStore.isOpen(me, dan) }
            rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
            rule.waitUntil(20_000) { !AccountStore.isOpen(me, dan) }
        }
        repeat(160) { AccountStore.sendText(dan, me, "missed $it") }
        val away = AccountStore.sendText(dan, me, "back soon?")
        assertTrue(runCatching { rule.waitUntil(3_000) { AccountStore.lastRead(me, dan) == away } }.isFailure)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.waitUntil(20_000) { AccountStore.lastRead(me, dan) == away }
        rule.waitUntil(20_000) { runCatching { list.performScrollToNode(hasText("missed 0")) }.isSuccess }

        // A chat whose name starts with a flag (two regional indicators, one character as shown): its avatar's initial is the whole flag.
        val eva = AccountStore.addAccount("+1 555 010 7303", "\uD83C\uDDE9\uD83C\uDDEA Eva", "Flag", "evaflag", null, null)
        AccountStore.sendText(eva, me, "hallo")
        rule.openTab("Chats", "\uD83C\uDDE9\uD83C\uDDEA Eva Flag")
        rule.waitForText("hallo")
        rule.onNodeWithText("\uD83C\uDDE9\uD83C\uDDEAE").assertExists()

        // A peer with a username and no name is called by it in the list and over their messages alike.
        val zed = AccountStore.addAccount("+1 555 010 7304", "", "", "zednoname", null, null)
        AccountStore.sendText(zed, me, "no name here")
        rule.openTab("Chats", "zednoname")
        rule.waitForText("no name here")
        rule.onNodeWithText("SuperTelegram user").assertDoesNotExist()
    }

    @Test
    fun aCoverTakesTapsAndBackBeforeTheChatBeneath() {
        val phone = "+1 555 010 7311"
        val me = AccountStore.addAccount(phone, "Cora", "Cover", "coracover", null, null)
        val dan = AccountStore.addAccount("+1 555 010 7312", "Dan", "Peer", "danpeer", null, null)
        AccountStore.sendText(dan, me, "hello cora")
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "cora", "pw")
        rule.openTab("Chats", "Dan Peer")
        rule.waitForText("hello cora")
        rule.onNodeWithContentDescription("Message actions").performClick()
        rule.onNodeWithText("Reply").performClick()
        rule.onNodeWithContentDescription("More").performClick()
        rule.onAllNodesWithText("Profile").onLast().performClick()
        rule.onAllNodes(hasText("Profile") and hasClickAction()).onLast().performClick()
        rule.waitForText("@danpeer")
        // The person's profile covers the chat: a tap on the chat's More behind it opens nothing.
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithText("Chat actions").assertDoesNotExist()
        // Its Back drops it, though the chat beneath holds a reply, which stays.
        rule.onAllNodes(hasText("Back") and hasClickAction()).onLast().performClick()
        rule.waitForText("@danpeer", present = false)
        rule.onNodeWithText("Dismiss").assertExists()
        // With the cover dropped the chat is read again: Dan's next message is viewed.
        val next = AccountStore.sendText(dan, me, "still there?")
        rule.waitUntil(20_000) { AccountStore.lastRead(me, dan) == next }
        // A send Telegram takes late drops its own reply only (here none), not one picked meanwhile.
        rule.onNodeWithText("Dismiss").performClick()
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 5_000)
        val answered = System.currentTimeMillis() + 5_500
        rule.onNode(hasSetTextAction()).performTextInput("on it")
        rule.onNodeWithContentDescription("Send").performClick()
        // The message shows at once (its answer waits): the long press comes after the list has moved.
        rule.waitForText("on it")
        rule.onAllNodes(hasText("hello cora") and !hasSetTextAction())[0].performTouchInput { longClick() }
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Reply")).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText("Reply")).onLast().performClick()
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 0)
        rule.waitUntil(20_000) { System.currentTimeMillis() > answered }
        Thread.sleep(1_000)
        rule.onNodeWithText("Dismiss").assertExists()
        // A text Telegram takes late, then a photo it refuses (Cora has blocked Dan on another device meanwhile): the
        // photo's refusal stays once the text's answer comes.
        PickedFiles.install()
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 5_000)
        val taken = System.currentTimeMillis() + 5_500
        rule.onNode(hasSetTextAction()).performTextInput("one more")
        rule.onNodeWithContentDescription("Send").performClick()
        rule.waitUntil(20_000) { (AccountStore.history(dan, me).last().content as? TdApi.MessageText)?.text?.text == "one more" }
        Thread.sleep(200)
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 0)
        AccountStore.block(me, dan, true)
        rule.onNodeWithContentDescription("Attach").performClick()
        rule.onNodeWithText("Gallery").performClick()
        rule.runOnIdle { PickedFiles.pick(rule.activity, "refused.png", byteArrayOf(1)) }
        rule.onNodeWithContentDescription("Send").performClick()
        rule.waitForText("Not sent (td_400).")
        rule.waitUntil(20_000) { System.currentTimeMillis() > taken }
        Thread.sleep(1_000)
        rule.onNodeWithText("Not sent (td_400).").assertExists()
        // So does a text's refusal once a photo of the title bar, sent before it, is taken late (Dan unblocked, then
        // blocked again while the photo is on its way; a sent text clears the line first).
        AccountStore.block(me, dan, false)
        rule.onNode(hasSetTextAction()).performTextInput("sorry")
        rule.onNodeWithContentDescription("Send").performClick()
        rule.waitForText("Not sent (td_400).", present = false)
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 5_000)
        val photoTaken = System.currentTimeMillis() + 5_500
        rule.onNodeWithContentDescription("Photo").performClick()
        rule.runOnIdle { PickedFiles.pick(rule.activity, "late.png", byteArrayOf(2)) }
        rule.waitUntil(20_000) { AccountStore.history(dan, me).last().content is TdApi.MessagePhoto }
        Thread.sleep(200)
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 0)
        AccountStore.block(me, dan, true)
        rule.onNode(hasSetTextAction()).performTextInput("still blocked")
        rule.onNodeWithContentDescription("Send").performClick()
        rule.waitForText("Not sent (td_400).")
        rule.waitUntil(20_000) { System.currentTimeMillis() > photoTaken }
        Thread.sleep(1_000)
        rule.onNodeWithText("Not sent (td_400).").assertExists()
    }
}
