/*
 * Checks RsaOaep with a fresh 2048-bit RSA pair: a 32-byte key encrypted with the public key
 * decrypts back to the same bytes, and a ciphertext made with the JCE's plain OAEP padding is
 * refused.
 */
package app.crypto

import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import org.junit.Assert.assertArrayEquals
import org.junit.Test

/** Room keys are wrapped for each member with RSA-OAEP, SHA-256 for both the digest and MGF1. */
class RsaOaepTest {
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own key pair.
     */
    private val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val roomKey = ByteArray(32) { it.toByte() }

    @Test
    fun wrappedRoomKeyUnwrapsWithTheMembersKey() {
        val wrapped = RsaOaep.encryptRsaOaep(pair.public as RSAPublicKey, roomKey)
        assertArrayEquals(roomKey, RsaOaep.decryptRsaOaep(pair.private, wrapped))
    }

    @Test(expected = BadPaddingException::class)
    fun keyWrappedWithTheSha1DefaultIsRefused() {
        // With no parameter spec, this transformation uses SHA-1 for OAEP, so the test passes only
        // if decryptRsaOaep throws BadPaddingException on it.
        val sha1 = Cipher.getInstance("RSA/ECB/OAEPPadding").apply { init(Cipher.ENCRYPT_MODE, pair.public) }
        RsaOaep.decryptRsaOaep(pair.private, sha1.doFinal(roomKey))
    }
}
