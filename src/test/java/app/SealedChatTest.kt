package app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.chat.ui.signEcdsaRaw
import app.contacts.App
import app.contacts.SendCallback
import app.crypto.KnownCerts
import app.crypto.UrlBase64
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer
import win.discussion.nativeapp.MainActivity

/** C5: a sealed post is franked; the server asks for the signing key (422 sig_required), the client registers it and resends once. */
@RunWith(RobolectricTestRunner::class)
class SealedChatTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    @Test
    fun c5FrankedPostRegistersTheSigningKeyAndRetries() {
        (rule.activity.application as App).graph.baseUrl.value = server.start()
        val ann = server.addUser("ann", "pw")
        val bob = server.addUser("bob", "pw")
        val graph = rule.signInOnLauncher(server, "ann", "pw")
        val pair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        fun coord(v: BigInteger) = UrlBase64.encode(v.toByteArray().takeLast(32).toByteArray().let { ByteArray(32 - it.size) + it })
        val w = (pair.public as ECPublicKey).w
        val key = object : KnownCerts {
            override val device = "dev-1"
            override val jwk = """{"kty":"EC","crv":"P-256","x":"${coord(w.affineX)}","y":"${coord(w.affineY)}"}"""
            override fun sign(text: String) = UrlBase64.encode(signEcdsaRaw(pair.private, text.toByteArray()))
        }
        val room = "d/${minOf(ann, bob)}/${maxOf(ann, bob)}"
        val envelope = """{"iv":"AAAA","ct":"BBBB","ks":[]}"""

        val ack = runBlocking { graph.discussion.postMessage(room, envelope, "", ann, SendCallback(key)) }

        assertEquals(true, ack.ok)
        assertEquals(key.jwk, server.user("ann")!!.sigJwk)
        assertEquals(listOf(envelope), runBlocking { graph.discussion.fetchHistory(room, Long.MAX_VALUE, 10) }.map { it.text })
    }
}
