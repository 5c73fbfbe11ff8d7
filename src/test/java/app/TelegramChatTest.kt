package app

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import app.contacts.App
import app.telegram.PhoneNeeded
import app.telegram.ReadyInfo
import app.telegram.TelegramRepository
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** T3: opening a TDLib chat loads its history and marks it read; once closed, loading marks nothing. */
@RunWith(RobolectricTestRunner::class)
class TelegramChatTest {
    @get:Rule
    val rule = createComposeRule()

    @After
    fun unset() {
        System.clearProperty(TelegramRepository.API_ID_PROPERTY)
        System.clearProperty(TelegramRepository.API_HASH_PROPERTY)
    }

    @Test
    fun openingAChatMarksItsHistoryRead() {
        System.setProperty(TelegramRepository.API_ID_PROPERTY, "1")
        System.setProperty(TelegramRepository.API_HASH_PROPERTY, "stand-in")
        val phone = "+1 555 010 7301"
        val me = AccountStore.addAccount(phone, "Cleo", "Chat", "cleo", null, null)
        val dan = AccountStore.addAccount("+1 555 010 7302", "Dan", "Writer", "dan", null, null)
        AccountStore.sendText(dan, me, "hi")
        val newest = AccountStore.sendText(dan, me, "are you there?")
        val telegram = ApplicationProvider.getApplicationContext<App>().graph.telegram
        rule.waitUntil(10_000) { telegram.authStateFlow.value is PhoneNeeded }
        runBlocking {
            telegram.setPhoneNumber(phone)
            telegram.checkAuthenticationCode(AccountStore.lastCode(phone)!!)
        }
        rule.waitUntil(10_000) { telegram.authStateFlow.value is ReadyInfo }

        runBlocking { telegram.chatLoader.openAndLoadHistory(dan, 50) }
        assertEquals(newest, AccountStore.lastRead(me, dan))

        runBlocking { telegram.chatLoader.closeChat(dan) }
        AccountStore.sendText(dan, me, "bye")
        runBlocking { telegram.chatLoader.loadHistory(dan, 50) }
        assertEquals(newest, AccountStore.lastRead(me, dan))
    }
}
