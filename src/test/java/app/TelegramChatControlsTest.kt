package app

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.chat.ui2.LoadOlderButton
import app.chat.ui2.MessageInput
import app.contacts.App
import app.telegram.ClientRequestJob
import app.telegram.TelegramMessageRef
import chat.model.ChatMessage2
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The TDLib chat screen's controls: composer (T4 send, T5 edit), delete dialog (T5), earlier messages (T3). */
@RunWith(RobolectricTestRunner::class)
class TelegramChatControlsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun sendsATextAndEditsIt() {
        val phone = "+1 555 010 7501"
        AccountStore.addAccount(phone, "Ina", "Put", "inaput", null, null)
        val finn = AccountStore.addAccount("+1 555 010 7502", "Finn", "Reader", "finnr", null, null)
        val telegram = rule.signedInTelegram(phone)
        val graph = ApplicationProvider.getApplicationContext<App>().graph
        val editTarget = mutableStateOf<ChatMessage2?>(null)
        val editText = mutableStateOf<String?>(null)
        val replyTo = mutableStateOf<ChatMessage2?>(null)
        val statusText = mutableStateOf<String?>(null)
        rule.setContent {
            val scope = rememberCoroutineScope()
            MessageInput(graph, editTarget, editText, scope, replyTo, statusText, finn)
        }
        fun newest(): TdApi.Message? = (runBlocking {
            ClientRequestJob(telegram).invoke(TdApi.GetChatHistory(finn, 0L, 0, 1, false))
        } as TdApi.Messages).messages.firstOrNull()
        fun newestText() = (newest()?.content as? TdApi.MessageText)?.text?.text

        rule.onNode(hasSetTextAction()).performTextInput("hello Finn")
        rule.onNodeWithContentDescription("Send").performClick()
        rule.waitUntil(10_000) { newestText() == "hello Finn" }

        val sent = newest()!!
        editTarget.value = ChatMessage2(sent.id, "tg${sent.id}", null, null, "You", "hello Finn", 0L)
        editText.value = "hello Finn"
        rule.onNodeWithText("Edit message").assertExists()
        rule.onNode(hasSetTextAction()).performTextReplacement("hello again")
        rule.onNodeWithContentDescription("Save").performClick()
        rule.waitUntil(10_000) { editTarget.value == null }
        assertEquals("hello again", newestText())
        assertEquals(null, statusText.value)
    }

    @Test
    fun deleteDialogOffersEveryoneOnlyForOwnMessagesAndDeletesForMe() {
        val phone = "+1 555 010 7503"
        val me = AccountStore.addAccount(phone, "Del", "Choice", "delchoice", null, null)
        val gus = AccountStore.addAccount("+1 555 010 7504", "Gus", "Sender", "guss", null, null)
        val mine = AccountStore.sendText(me, gus, "mine")
        val his = AccountStore.sendText(gus, me, "his")
        val telegram = rule.signedInTelegram(phone)
        val helper = telegram.chatHelper
        val message = ChatMessage2(his, "tg$his", null, null, "Gus", "his", 0L)

        assertTrue(runBlocking { helper.loadSession(TelegramMessageRef(gus, mine)) }!!.active)
        assertFalse(runBlocking { helper.loadSession(TelegramMessageRef(gus, his)) }!!.active)
        assertEquals(null, runBlocking { helper.setSessionActive(TelegramMessageRef(gus, his), false, message) })
        val left = runBlocking { ClientRequestJob(telegram).invoke(TdApi.GetChatHistory(gus, 0L, 0, 10, false)) } as TdApi.Messages
        assertEquals(listOf(mine), left.messages.map { it.id })
        // A refused delete throws with the status line's text, which the dialog shows.
        val refused = runCatching { runBlocking { helper.setSessionActive(TelegramMessageRef(-1L, mine), true, message) } }
        assertEquals("Couldn't reach Telegram \u2014 try again.", refused.exceptionOrNull()?.message)
    }

    @Test
    fun loadingEarlierMessagesWidensTheHistoryUntilTheEnd() {
        val phone = "+1 555 010 7505"
        val me = AccountStore.addAccount(phone, "Old", "Er", "older", null, null)
        val hal = AccountStore.addAccount("+1 555 010 7506", "Hal", "Talker", "halt", null, null)
        repeat(70) { AccountStore.sendText(hal, me, "line $it") }
        rule.signedInTelegram(phone)
        val graph = ApplicationProvider.getApplicationContext<App>().graph
        val count = mutableStateOf(50)
        val loading = mutableStateOf(false)
        val reachedEnd = mutableStateOf(false)
        val statusText = mutableStateOf<String?>(null)
        rule.setContent {
            val scope = rememberCoroutineScope()
            LoadOlderButton(scope, loading, graph, count, reachedEnd, statusText, hal)
        }

        rule.onNodeWithText("Load earlier messages").performClick()
        rule.waitUntil(10_000) { count.value == 100 }
        rule.onNodeWithText("No earlier messages").assertExists()
        assertEquals(null, statusText.value)
    }
}
