package app.store

import app.chat.ui.signEcdsaRaw
import app.crypto.KnownCerts
import app.crypto.UrlBase64
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64

/** A software EC P-256 franking key of [device]: public [jwk], private key as PKCS#8 base64. */
class Engine(override val device: String, override val jwk: String, privateKeyB64: String) : KnownCerts {
    private val privateKey by lazy {
        KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKeyB64)))
    }

    override fun sign(text: String): String = UrlBase64.encode(signEcdsaRaw(privateKey, text.toByteArray(Charsets.UTF_8)))
}
