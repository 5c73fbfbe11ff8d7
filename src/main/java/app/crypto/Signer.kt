package app.crypto

import android.content.SharedPreferences
import app.chat.ui.JsonParser
import app.chat.ui.rsaPublicKeyToJwk
import java.security.GeneralSecurityException
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import java.util.Base64

/** This device's RSA wrap keys, one per alias, made on first use and kept; and its franking keys. */
interface Signer {
    fun getOrCreateKeyPair(alias: String): WrapKey

    /** The identity key under [alias]: its public JWK is the device key that room and DM keys are wrapped to. */
    fun identityFor(alias: String): WrapKey = getOrCreateKeyPair(alias)

    /** Where the franking keys of [deviceId] come from. */
    fun keyPairFor(deviceId: String): MessageSigners
}

/** The franking-key source under the name the sealed repository reads it by. */
typealias MessageSigners = CertificateCache

fun CertificateCache.forAlias(alias: String, deviceId: String): KnownCerts = getOrCreateKey(alias, deviceId)

/** The public JWK of this wrap key. */
val WrapKey.publicJwk: String get() = getPublicJwk()

fun WrapKey.publicKey(): String = getPublicJwk()

/** What a sealed message opens to. */
typealias DecryptedPayload = Envelope

/** A fresh room key and its wraps, as a reset posts them. */
class KeyReset(val key: ByteArray, val wraps: List<WrappedKey>)

/**
 * [Signer] over [prefs]: each alias keeps an RSA-2048 pair as `{"pub": JWK, "priv": PKCS#8 base64}`
 * ([WrapKey.Engine]). Franking keys come from the Android keystore ([KeyStoreSource]), or, where
 * the host has none, from the software key kept by [saved].
 */
class PrefsSigner(private val prefs: SharedPreferences, private val saved: () -> CertificateCache) : Signer {
    @Synchronized
    override fun getOrCreateKeyPair(alias: String): WrapKey {
        prefs.getString(alias, null)?.let { stored ->
            val blob = JsonParser.parseFlatJson(stored)
            return WrapKey.Engine(blob["pub"] ?: error("saved key missing pub"), blob["priv"] ?: error("saved key missing priv"))
        }
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val pub = rsaPublicKeyToJwk(pair.public as RSAPublicKey)
        val priv = Base64.getEncoder().encodeToString(pair.private.encoded)
        prefs.edit().putString(alias, """{"pub":${JsonParser.escapeJsonString(pub)},"priv":"$priv"}""").apply()
        return WrapKey.Engine(pub, priv)
    }

    override fun keyPairFor(deviceId: String): MessageSigners = object : CertificateCache {
        override fun getOrCreateKey(alias: String, deviceId: String): KnownCerts = try {
            KeyStoreSource().getOrCreateKey(alias, deviceId)
        } catch (e: GeneralSecurityException) {
            saved().getOrCreateKey(alias, deviceId)
        }
    }
}
