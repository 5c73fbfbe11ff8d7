package app

import androidx.compose.ui.test.junit4.createComposeRule
import app.telegram.ActDone
import app.telegram.TelegramMessageRef
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** T5: deleting a message of a TDLib chat for both sides (TdChatHelper); an own message may be deleted, and is gone after. */
@RunWith(RobolectricTestRunner::class)
class TelegramDeleteTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun deletingOwnMessageRemovesItFromTheChat() {
        val phone = "+1 555 010 7401"
        val me = AccountStore.addAccount(phone, "Del", "Ete", "dele", null, null)
        val eve = AccountStore.addAccount("+1 555 010 7402", "Eve", "Reader", "eve", null, null)
        val mine = AccountStore.sendText(me, eve, "oops")
        val telegram = rule.signedInTelegram(phone)

        val ref = TelegramMessageRef(eve, mine)
        assertTrue(runBlocking { telegram.chatHelper.canActOnRoom(ref, me) }.forEveryone)
        assertEquals(ActDone, runBlocking { telegram.chatHelper.deleteMessages(ref, true) })
        // Gone: no longer found as an own message, so no right to act on it is left.
        assertFalse(runBlocking { telegram.chatHelper.canActOnRoom(ref, me) }.forEveryone)
    }
}
