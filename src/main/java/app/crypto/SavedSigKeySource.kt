/*
 * Gets or creates an EC signing key kept as a JSON blob in app storage rather than in a hardware
 * keystore. It reads the "@sig" record through the holder's state and backend. If that record is
 * present, it builds an Engine from the blob's pub and priv fields. Otherwise it generates a
 * secp256r1 key pair, saves it with storeSignature under the alias, and returns a new Engine.
 */
package app.crypto

import app.chat.ui.JsonParser
import app.chat.ui.JwkKeys
import app.collections.unwrapOrNull
import app.contacts.RoomManager
import app.contacts.backend
import app.crypto.KeyHolder as ComponentHolder
import app.store.Engine
import app.store.MessageStore
import java.security.AlgorithmParameters
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.util.Base64

class SavedSigKeySource(val store : ComponentHolder) : CertificateCache {
    override fun getOrCreateKey(alias: String, deviceId: String): KnownCerts = synchronized(this) {
        // These casts throw ClassCastException if the state or backend is another type; a null
        // result here leads to key generation.
        val stored = ((store.state as RoomManager).backend as MessageStore).loadMessages("@sig").unwrapOrNull()?.toString(Charsets.UTF_8)
        if (stored != null) {
            val blob = JsonParser.parseFlatJson(stored)
            val pub = blob["pub"] ?: throw IllegalArgumentException("saved sig key missing pub")
            val priv = blob["priv"] ?: throw IllegalArgumentException("saved sig key missing priv")
            Engine(deviceId, pub, priv)
        } else {
            val kpg = KeyPairGenerator.getInstance("EC")
            // The named curve is resolved to an explicit ECParameterSpec through
            // AlgorithmParameters before the generator is initialized.
            val params = AlgorithmParameters.getInstance("EC").apply {
                init(java.security.spec.ECGenParameterSpec("secp256r1"))
            }
            kpg.initialize(params.getParameterSpec(java.security.spec.ECParameterSpec::class.java))
            val keyPair = kpg.generateKeyPair()
            val pubJwk = JwkKeys.ecPublicKeyToJwk(keyPair.public as ECPublicKey)
            // The private key is stored as its encoded bytes in standard padded Base64.
            val privB64 = Base64.getEncoder().encodeToString(keyPair.private.encoded)
            val engine = Engine(deviceId, pubJwk, privB64)
            // The JWK contains quotes, so it is escaped as a JSON string; the Base64 text has no
            // quote or backslash and is inserted raw.
            val blob = """{"pub":${JsonParser.escapeJsonString(pubJwk)},"priv":"$privB64"}"""
            store.storeSignature(alias, blob)
            engine
        }
    }
}
