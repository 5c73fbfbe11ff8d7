package app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.ChatServer

/** T10: the chat menu's Bot…: a person's name is refused; a bot opens, answers /start with a keyboard, a tap with its answer (an alert until its OK) and later messages, one before a slow answer or a late refused send too, show; turned, the menu's Bot… reopens it; a TDLib log-out drops it, and a tap's late answer, a /start, a lookup or a reload still on its way does not bring it back, nor does such a lookup replace a bot the next account opened; a bot message that comes while the chat opens or while a send's reload waits shows; with a full page (50) a send made while reading older ones comes into view. */
@RunWith(RobolectricTestRunner::class)
class TelegramBotTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    @Test
    fun refusesAPersonThenStartsABotAndTapsAButton() {
        val phone = "+1 555 011 1001"
        val me = AccountStore.addAccount(phone, "Bea", "Tester", "beatest", null, null)
        val cal = AccountStore.addAccount("+1 555 011 1002", "Cal", "Person", "calperson", null, null)
        val bot = AccountStore.addBot("helperbot", "Helper", "Red", "Blue")
        AccountStore.sendText(cal, me, "try the helper bot")
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "bea", "pw")
        rule.openTab("Chats", "Cal Person")
        rule.waitForText("try the helper bot")
        rule.onAllNodes(hasText("try the helper bot")).onLast().performTouchInput { longClick() }
        rule.onAllNodes(hasText("Forward")).onLast().performClick()
        rule.onNodeWithText("Bot…").performClick()

        rule.waitForText("Open a Telegram bot")
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("@calperson")
        rule.onNodeWithText("Open").performClick()
        rule.waitForText("@calperson is not a bot.")
        // Left with Back and opened again, the screen tells no refusal of the lookup before.
        rule.onAllNodes(hasText("Back")).onLast().performClick()
        rule.onAllNodes(hasContentDescription("More")).onLast().performClick()
        rule.onNodeWithText("Bot…").performScrollTo().performClick()
        rule.waitForText("Open a Telegram bot")
        rule.waitForText("@calperson is not a bot.", present = false)

        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("@helperbot")
        rule.onNodeWithText("Open").performClick()
        rule.waitForText("No messages yet — say hi (many bots answer /start).")
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("/start")
        rule.onAllNodes(hasText("Send")).onLast().performClick()
        rule.waitForText("Hello, Bea! Pick one:")
        rule.onNodeWithText("Blue").performClick()
        rule.waitForText("Blue, chosen by Bea.")
        // A message the bot sends later shows in the open chat.
        AccountStore.sendText(bot, me, "Blue is on its way.")
        rule.waitForText("Blue is on its way.")
        // A bot message that comes between a tap and its (slow) answer stays with the answer.
        AccountStore.answerTapsAfter(bot, 2_000)
        rule.onNodeWithText("Blue").performClick()
        AccountStore.sendText(bot, me, "Blue is being packed.")
        rule.waitForText("Blue is being packed.")
        rule.waitForText("Blue, chosen by Bea.")
        rule.onNodeWithText("Blue is being packed.").assertExists()
        AccountStore.answerTapsAfter(bot, 0)
        // A send refused late (the bot blocked meanwhile): a bot message that came before the refusal stays with its notice.
        AccountStore.block(me, bot, true)
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 2_000)
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("are you there?")
        rule.onAllNodes(hasText("Send")).onLast().performClick()
        AccountStore.sendText(bot, me, "Back in a minute.")
        rule.waitForText("Back in a minute.")
        rule.waitForText("Not sent (td_400).")
        rule.onNodeWithText("Back in a minute.").assertExists()
        AccountStore.block(me, bot, false)
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 0)
        // A tap the bot answers as an alert: a message from the bot meanwhile leaves the alert up until its OK,
        // also when the message's refresh (the history answered late) ends after the alert came.
        AccountStore.answerTapsAsAlerts(bot)
        AccountStore.answerTapsAfter(bot, 1_000)
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 3_000)
        rule.onNodeWithText("Red").performClick()
        AccountStore.sendText(bot, me, "Red is on its way.")
        rule.waitForText("OK")
        rule.waitForText("Red is on its way.")
        rule.onNodeWithText("Red, chosen by Bea.").assertExists()
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 0)
        rule.onNodeWithText("OK").performClick()
        rule.waitForText("Red, chosen by Bea.", present = false)
        // The app's own refusal (a message over 4096 characters) stays up until its OK, a bot message meanwhile too.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("x".repeat(4097))
        rule.onAllNodes(hasText("Send")).onLast().performClick()
        rule.waitForText("Telegram caps messages at 4096 characters.")
        AccountStore.sendText(bot, me, "Still here.")
        rule.waitForText("Still here.")
        rule.onNodeWithText("Telegram caps messages at 4096 characters.").assertExists()
        rule.onNodeWithText("OK").performClick()

        // Turned to landscape, the home shows again; the chat menu's Bot… (scrolled to) reopens the bot chat.
        rule.onAllNodes(hasText("Back")).onLast().performClick()
        RuntimeEnvironment.setQualifiers("+land")
        rule.activityRule.scenario.recreate()
        rule.openTab("Chats", "Cal Person")
        rule.waitForText("try the helper bot")
        rule.onAllNodes(hasContentDescription("More")).onLast().performClick()
        rule.onNodeWithText("Bot…").performScrollTo().performClick()
        rule.waitForText("Red is on its way.")
        // A tap the bot answers only after the log-out below: the answer does not bring Bea's chat back.
        AccountStore.answerTapsAfter(bot, 5_000)
        rule.onNodeWithText("Blue").performClick()
        // So does a /start still on its way at the log-out (it fails then).
        AccountStore.handleAfter(TdApi.SendMessage::class.java, 5_000)
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("/start")
        rule.onAllNodes(hasText("Send")).onLast().performClick()
        val answered = System.currentTimeMillis() + 6_000
        RuntimeEnvironment.setQualifiers("+port")
        rule.activityRule.scenario.recreate()

        // Logs [account] in once what was held ([held], let go) has been answered by [until], and opens Cal's Bot….
        fun signInAndOpenBot(account: String, held: Class<out TdApi.Function<*>>, until: Long, greeting: String) {
            rule.logOutAndSignInAs(account) {
                AccountStore.handleAfter(held, 0)
                AccountStore.answerAfter(held, 0)
                while (System.currentTimeMillis() < until) Thread.sleep(100)
            }
            rule.openTab("Chats", "Cal Person")
            rule.waitForText(greeting)
            rule.onAllNodes(hasContentDescription("More")).onLast().performClick()
            rule.onNodeWithText("Bot…").performClick()
            rule.waitForText("Open a Telegram bot")
        }

        // A TDLib log-out drops the open bot chat: the next account's Bot… asks for a @username.
        val next = "+1 555 011 1003"
        val dee = AccountStore.addAccount(next, "Dee", "Next", "deenext", null, null)
        AccountStore.sendText(cal, dee, "hi Dee")
        signInAndOpenBot(next, TdApi.SendMessage::class.java, answered, "hi Dee")
        // Dee's lookup still on its way at her log-out shows nothing to the next account (Bea again).
        AccountStore.handleAfter(TdApi.SearchPublicChat::class.java, 3_000)
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("@helperbot")
        rule.onNodeWithText("Open").performClick()
        val looked = System.currentTimeMillis() + 4_000
        rule.onAllNodes(hasText("Back")).onLast().performClick()
        signInAndOpenBot(phone, TdApi.SearchPublicChat::class.java, looked, "try the helper bot")
        rule.onNodeWithText("Telegram refused that lookup.").assertDoesNotExist()
        // A bot message that comes while the bot chat opens (its history, answered late, read before it) shows once it is open.
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 3_000)
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("@helperbot")
        rule.onNodeWithText("Open").performClick()
        val asked = System.currentTimeMillis() + 1_000
        rule.waitUntil(20_000) { System.currentTimeMillis() > asked }
        AccountStore.sendText(bot, me, "Welcome back, Bea.")
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 0)
        rule.waitForText("Still here.")
        rule.waitForText("Welcome back, Bea.")
        // A bot message that comes while a send's own reload waits for Telegram (the send and then that history answered late)
        // stays once the reload lands.
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 1_500)
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("thanks")
        val sent = System.currentTimeMillis()
        rule.onAllNodes(hasText("Send")).onLast().performClick()
        rule.waitForText("thanks")
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 3_000)
        rule.waitUntil(20_000) { System.currentTimeMillis() > sent + 2_500 }
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 0)
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 0)
        AccountStore.sendText(bot, me, "You're welcome.")
        rule.waitForText("You're welcome.")
        rule.waitUntil(20_000) { System.currentTimeMillis() > sent + 5_500 }
        rule.onNodeWithText("You're welcome.").assertExists()
        // A send refused (the bot blocked meanwhile) right after one Telegram took keeps its notice when the reload of
        // the one taken (its history answered late) lands after it.
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 3_000)
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("one more")
        val taken = System.currentTimeMillis()
        rule.onAllNodes(hasText("Send")).onLast().performClick()
        rule.waitUntil(20_000) { (AccountStore.history(me, bot).last().content as? TdApi.MessageText)?.text?.text == "one more" }
        AccountStore.block(me, bot, true)
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("and another")
        rule.onAllNodes(hasText("Send")).onLast().performClick()
        rule.waitForText("Not sent (td_400).")
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 0)
        rule.waitForText("one more")
        rule.waitUntil(20_000) { System.currentTimeMillis() > taken + 7_000 }
        rule.onNodeWithText("Not sent (td_400).").assertExists()
        AccountStore.block(me, bot, false)
        // The chat lists its newest 50 messages: one sent while Bea reads older ones comes into view, as with fewer.
        for (i in 1..50) AccountStore.sendText(bot, me, "b$i")
        rule.waitForText("b50")
        rule.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText("b10"))
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("see you")
        rule.onAllNodes(hasText("Send")).onLast().performClick()
        rule.waitForText("see you")
        rule.onNodeWithText("see you").assertIsDisplayed()
        // A reload still on its way at a log-out (a bot message came while the chat opened, its history answered late)
        // does not bring the logged-out account's chat back: Dee opens the bot, logs out, and Bea's Bot… asks for a @username.
        rule.onAllNodes(hasText("Back")).onLast().performClick()
        signInAndOpenBot(next, TdApi.SendMessage::class.java, 0, "hi Dee")
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 6_000)
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("@helperbot")
        rule.onNodeWithText("Open").performClick()
        val opened = System.currentTimeMillis()
        rule.waitUntil(20_000) { System.currentTimeMillis() > opened + 1_000 }
        AccountStore.sendText(bot, dee, "Hi Dee.")
        rule.waitForText("Looking it up…", present = false)
        rule.onAllNodes(hasText("Back")).onLast().performClick()
        signInAndOpenBot(phone, TdApi.GetChatHistory::class.java, opened + 13_000, "try the helper bot")
        // Bea's lookup still on its way at her log-out does not open its bot for Dee, who has opened another bot since.
        AccountStore.addBot("otherbot", "Other", "Go")
        AccountStore.answerAfter(TdApi.SearchPublicChat::class.java, 10_000)
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("@helperbot")
        rule.onNodeWithText("Open").performClick()
        val lookedUp = System.currentTimeMillis() + 11_000
        rule.onAllNodes(hasText("Back")).onLast().performClick()
        signInAndOpenBot(next, TdApi.SearchPublicChat::class.java, 0, "hi Dee")
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("@otherbot")
        rule.onNodeWithText("Open").performClick()
        rule.waitForText("No messages yet — say hi (many bots answer /start).")
        rule.waitUntil(20_000) { System.currentTimeMillis() > lookedUp }
        rule.onNodeWithText("No messages yet — say hi (many bots answer /start).").assertExists()
    }
}
