/*
 * Encrypts and decrypts byte arrays with RSA-OAEP, both directions sharing one parameter spec.
 */
package app.crypto

import java.security.PrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.MGF1ParameterSpec
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

object RsaOaep {
    /**
     * SHA-256 serves as both the OAEP digest and the MGF1 digest, with the default empty label;
     * the sender must use the same settings or decryption fails.
     */
    val oaepSpec = OAEPParameterSpec(
        "SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT
    )

    fun encryptRsaOaep(publicKey: RSAPublicKey, plaintext: ByteArray): ByteArray {
        // A fresh Cipher is made per call, since Cipher objects keep state.
        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepSpec)
        return cipher.doFinal(plaintext)
    }

    fun encrypt(publicKey: RSAPublicKey, plaintext: ByteArray): ByteArray = encryptRsaOaep(publicKey, plaintext)

    fun decryptRsaOaep(privateKey: PrivateKey, ciphertext: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey, oaepSpec)
        return cipher.doFinal(ciphertext)
    }
}
