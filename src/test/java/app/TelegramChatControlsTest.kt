/*
 * Checks the chat helper's delete choices with two accounts that have each sent the other one
 * message, signed in as the first. loadSession reports active for the own message only;
 * setSessionActive with false on the peer's message returns null and leaves only the own message
 * in the history. A call on an unknown chat id throws the status line's text.
 */
package app

import androidx.compose.ui.test.junit4.createComposeRule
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

/** The TDLib chat screen's delete dialog (T5). */
@RunWith(RobolectricTestRunner::class)
class TelegramChatControlsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun deleteDialogOffersEveryoneOnlyForOwnMessagesAndDeletesForMe() {
        val phone = "+1 555 010 7503"
        val me = AccountStore.addAccount(phone, "Del", "Choice", "delchoice", null, null)
        val gus = AccountStore.addAccount("+1 555 010 7504", "Gus", "Sender", "guss", null, null)
        val mine = AccountStore.sendText(me, gus, "mine")
        val his = AccountStore.sendText(gus, me, "his")
        val telegram = rule.signedInTelegram(phone)
        val helper = telegram.chatHelper
        // The peer's message as the list shows it, passed to both setSessionActive calls.
        val message = ChatMessage2(his, "tg$his", null, null, "Gus", "his", 0L)

        assertTrue(runBlocking { helper.loadSession(TelegramMessageRef(gus, mine)) }!!.active)
        assertFalse(runBlocking { helper.loadSession(TelegramMessageRef(gus, his)) }!!.active)
        assertEquals(null, runBlocking { helper.setSessionActive(TelegramMessageRef(gus, his), false, message) })
        // Reads history straight from TDLib, newest first, up to 10 messages, to see what the
        // delete left.
        val left = runBlocking { ClientRequestJob(telegram).invoke(TdApi.GetChatHistory(gus, 0L, 0, 10, false)) } as TdApi.Messages
        assertEquals(listOf(mine), left.messages.map { it.id })
        // A refused delete throws with the status line's text, which the dialog shows.
        val refused = runCatching { runBlocking { helper.setSessionActive(TelegramMessageRef(999_999L, mine), true, message) } }
        assertEquals("Couldn't reach Telegram \u2014 try again.", refused.exceptionOrNull()?.message)
    }
}
