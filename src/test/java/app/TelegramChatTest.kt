package app

import androidx.compose.ui.test.junit4.createComposeRule
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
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

    @Test
    fun openingAChatMarksItsHistoryRead() {
        val phone = "+1 555 010 7301"
        val me = AccountStore.addAccount(phone, "Cleo", "Chat", "cleo", null, null)
        val dan = AccountStore.addAccount("+1 555 010 7302", "Dan", "Writer", "dan", null, null)
        AccountStore.sendText(dan, me, "hi")
        val newest = AccountStore.sendText(dan, me, "are you there?")
        val telegram = rule.signedInTelegram(phone)

        runBlocking { telegram.chatLoader.openAndLoadHistory(dan, 50) }
        assertEquals(newest, AccountStore.lastRead(me, dan))

        runBlocking { telegram.chatLoader.closeChat(dan) }
        AccountStore.sendText(dan, me, "bye")
        runBlocking { telegram.chatLoader.loadHistory(dan, 50) }
        assertEquals(newest, AccountStore.lastRead(me, dan))
    }
}
