package app.signing

import app.chat.ui.ecPublicKeyToJwk
import app.chat.ui.signEcdsaRaw
import app.crypto.KnownCerts
import app.crypto.UrlBase64
import java.security.KeyStore
import java.security.interfaces.ECPublicKey

/** A keystore EC P-256 key that signs as raw r||s in base64url; its public half goes out as a JWK. */
class KeystoreSigningKey(override val device: String, private val entry: KeyStore.PrivateKeyEntry) : KnownCerts {
    override val jwk: String by lazy { ecPublicKeyToJwk(entry.certificate.publicKey as ECPublicKey) }

    override fun sign(text: String): String = UrlBase64.encode(signEcdsaRaw(entry.privateKey, text.toByteArray(Charsets.UTF_8)))
}
