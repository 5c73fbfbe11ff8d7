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
import app.chat.ui2.MessageInput
import app.contacts.App
import app.telegram.ClientRequestJob
import chat.model.ChatMessage2
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** T4/T5 on the chat screen's composer: a typed text goes to the TDLib chat, and the edit bar changes it. */
@RunWith(RobolectricTestRunner::class)
class TelegramMessageInputTest {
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
        val statusText = mutableStateOf<String?>(null)
        rule.setContent {
            val scope = rememberCoroutineScope()
            MessageInput(graph, editTarget, editText, scope, mutableStateOf(null), statusText, finn)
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
}
