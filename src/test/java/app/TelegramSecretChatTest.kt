package app

import androidx.compose.ui.test.junit4.createComposeRule
import app.telegram.ConnectionState
import app.telegram.SecretChatStateUpdater
import app.telegram.SendTextMessageJob
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.Client
import org.drinkless.tdlib.TdApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** T9: a secret chat (SecretChatManager) waits for the peer, then refreshes (SecretChatStateUpdater) and sends (SendTextMessageJob). */
@RunWith(RobolectricTestRunner::class)
class TelegramSecretChatTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun startWaitForPeerThenSend() {
        val phone = "+1 555 010 9901"
        AccountStore.addAccount(phone, "Al", "Ice", "alice9", null, null)
        val bobPhone = "+1 555 010 9902"
        val bob = AccountStore.addAccount(bobPhone, "Bob", "Peer", "bob9", null, null)
        val telegram = rule.signedInTelegram(phone)
        val secret = telegram.secretChats

        secret.startChat(bob)
        rule.waitUntil(10_000) { secret.state.value?.phase == ConnectionState.Ready }
        val started = secret.state.value!!
        assertTrue(started.pending)
        assertEquals("Waiting for Bob Peer to accept the secret chat…", started.status)
        val chatId = started.chatId!!
        // Nothing can be sent before the peer accepts.
        runBlocking { SendTextMessageJob(secret, chatId, "too early").run() }
        assertEquals("Not sent (td_400).", secret.state.value!!.status)

        signInOtherDevice(bobPhone)
        runBlocking { SecretChatStateUpdater(secret, chatId, bob, started.roomId!!.removePrefix("tgs/").toInt()).run() }
        assertFalse(secret.state.value!!.pending)
        assertNull(secret.state.value!!.status)

        runBlocking { SendTextMessageJob(secret, chatId, "hello bob").run() }
        rule.waitUntil(10_000) { secret.state.value!!.messages.isNotEmpty() }
        val sent = secret.state.value!!.messages.single()
        assertEquals("hello bob", sent.body)
        assertEquals("Al Ice", sent.senderName)
    }

    /** The peer signs in on a device of its own, a second TDLib client, which accepts the secret chat. */
    private fun signInOtherDevice(phone: String) {
        val client = Client.create({}, null, null)
        fun send(function: TdApi.Function<*>): TdApi.Object? {
            val answer = LinkedBlockingQueue<TdApi.Object>()
            client.send(function, { answer.put(it) }, null)
            return answer.poll(10, TimeUnit.SECONDS)
        }
        val dir = File(System.getProperty("java.io.tmpdir"), "tdlib-peer-${System.nanoTime()}")
        send(TdApi.SetTdlibParameters(false, dir.path, File(dir, "files").path, null, true, true, true, true, 1, "stand-in", "en", "test", "", "1.0"))
        send(TdApi.SetAuthenticationPhoneNumber(phone, null))
        assertTrue(send(TdApi.CheckAuthenticationCode(AccountStore.lastCode(phone)!!)) is TdApi.Ok)
    }
}
