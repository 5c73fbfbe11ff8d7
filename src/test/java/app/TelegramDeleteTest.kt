package app

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import app.contacts.App
import app.telegram.ActDone
import app.telegram.PhoneNeeded
import app.telegram.ReadyInfo
import app.telegram.TelegramMessageRef
import app.telegram.TelegramRepository
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import org.junit.After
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

    @After
    fun unset() {
        System.clearProperty(TelegramRepository.API_ID_PROPERTY)
        System.clearProperty(TelegramRepository.API_HASH_PROPERTY)
    }

    @Test
    fun deletingOwnMessageRemovesItFromTheChat() {
        System.setProperty(TelegramRepository.API_ID_PROPERTY, "1")
        System.setProperty(TelegramRepository.API_HASH_PROPERTY, "stand-in")
        val phone = "+1 555 010 7401"
        val me = AccountStore.addAccount(phone, "Del", "Ete", "dele", null, null)
        val eve = AccountStore.addAccount("+1 555 010 7402", "Eve", "Reader", "eve", null, null)
        val mine = AccountStore.sendText(me, eve, "oops")
        val telegram = ApplicationProvider.getApplicationContext<App>().graph.telegram
        rule.waitUntil(10_000) { telegram.authStateFlow.value is PhoneNeeded }
        runBlocking {
            telegram.setPhoneNumber(phone)
            telegram.checkAuthenticationCode(AccountStore.lastCode(phone)!!)
        }
        rule.waitUntil(10_000) { telegram.authStateFlow.value is ReadyInfo }

        val ref = TelegramMessageRef(eve, mine)
        assertTrue(runBlocking { telegram.chatHelper.canActOnRoom(ref, me) }.forEveryone)
        assertEquals(ActDone, runBlocking { telegram.chatHelper.deleteMessages(ref, true) })
        // Gone: no longer found as an own message, so no right to act on it is left.
        assertFalse(runBlocking { telegram.chatHelper.canActOnRoom(ref, me) }.forEveryone)
    }
}
