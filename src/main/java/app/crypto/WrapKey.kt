/*
 * Unwraps RSA-OAEP-wrapped key bytes and exposes the matching public key as a JWK, through two
 * variants. Engine holds a public JWK string and a Base64 private key. Keystore holds an Android
 * Keystore entry and builds its JWK from the certificate's RSA modulus and exponent. Both unwrap
 * the same way: read field b from a flat JSON blob, Base64url-decode it, and decrypt it with
 * RsaOaep.
 */
package app.crypto

import app.chat.ui.JsonParser
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyStore
import java.security.PrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64

// ── Wrap-key engine (RSA-OAEP) ───────────────────────────────────────────

sealed class WrapKey private constructor(
    protected val publicKey: RSAPublicKey?,
    protected val source: Any?
) {
    class Engine(publicJwk: String, private val privateKeyB64: String) : WrapKey(
        publicKey  = null,
        source     = publicJwk
    ) {
        /**
         * Parsed on first use, so a malformed key string fails at the first unwrap, not at
         * construction.
         */
        private val privateKey: PrivateKey by lazy {
            val factory = KeyFactory.getInstance("RSA")
            val spec    = PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKeyB64))
            factory.generatePrivate(spec)
        }

        override fun getPublicJwk(): String = source as String

        override fun unwrap(wrappedJson: String): ByteArray {
            val env = JsonParser.parseFlatJson(wrappedJson)
            val b   = UrlBase64.decode(env["b"] ?: throw IllegalArgumentException("wrap blob missing b"))
            return RsaOaep.decryptRsaOaep(privateKey, b)
        }
    }

    class Keystore(entry: KeyStore.PrivateKeyEntry) : WrapKey(
        publicKey  = entry.certificate.publicKey as RSAPublicKey,
        source      = entry
    ) {
        private val privateKey: PrivateKey
            get() = (source as KeyStore.PrivateKeyEntry).privateKey

        private val jwkText: String by lazy {
            // Not null, because the Keystore constructor always passes the certificate's public
            // key.
            val key = publicKey!!
            "{\"kty\":\"RSA\",\"n\":\"" + UrlBase64.encode(unsignedBytes(key.modulus)) +
                "\",\"e\":\"" + UrlBase64.encode(unsignedBytes(key.publicExponent)) + "\"}"
        }

        override fun getPublicJwk(): String = jwkText

        override fun unwrap(wrappedJson: String): ByteArray {
            val env = JsonParser.parseFlatJson(wrappedJson)
            val b = UrlBase64.decode(env["b"] ?: throw IllegalArgumentException("wrap blob missing b"))
            return RsaOaep.decryptRsaOaep(privateKey, b)
        }
    }

    abstract fun getPublicJwk(): String

    abstract fun unwrap(wrappedJson: String): ByteArray
}

// JWK wants the unsigned big-endian form, without BigInteger's sign byte
private fun unsignedBytes(value: BigInteger): ByteArray {
    val bytes = value.toByteArray()
    // A 2048-bit modulus with its top bit set makes toByteArray return 257 bytes with a leading
    // 0x00, which is trimmed to 256; a lone zero byte is kept.
    return if (bytes.size > 1 && bytes[0] == 0.toByte()) bytes.copyOfRange(1, bytes.size) else bytes
}
