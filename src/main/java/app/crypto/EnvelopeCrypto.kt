package app.crypto

import app.chat.ui.JsonParser
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object EnvelopeCrypto {

    val secureRandom = SecureRandom()

    /** [secureRandom], as the seal calls it. */
    val random: SecureRandom get() = secureRandom

    /** [aesGcmEncrypt], as the seal calls it. */
    fun encryptPayload(name: String, text: String, color: String?, key: ByteArray, iv: ByteArray) = aesGcmEncrypt(name, text, color, key, iv)

    /**
     * The tag is 128 bits, and doFinal throws AEADBadTagException if the key, IV or ciphertext
     * don't match, so no partial plaintext is returned.
     */
    fun aesGcmDecrypt(key: SecretKeySpec, iv: ByteArray, ciphertextAndTag: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, iv))
        return cipher.doFinal(ciphertextAndTag)
    }

    /**
     * The content key is supplied directly, and iv and ct are base64url without padding.
     */
    fun openEnvelope(envelopeJson: String, key: SecretKeySpec): Envelope {
        val env = JsonParser.parseFlatJson(envelopeJson)
        val iv = UrlBase64.decode(env["iv"] ?: throw IllegalArgumentException("envelope missing iv"))
        val ct = UrlBase64.decode(env["ct"] ?: throw IllegalArgumentException("envelope missing ct"))
        val plain = aesGcmDecrypt(key, iv, ct).toString(Charsets.UTF_8)
        val inner = JsonParser.parseFlatJson(plain)
        return Envelope(inner["name"], inner["text"], inner["color"])
    }

    /**
     * Opens a DM (direct message) envelope. The content key is wrapped per
     * device under `ks`; this picks the entry for [deviceId] and unwraps it
     * via [unwrapKey].
     */
    fun openDmEnvelope(
        envelopeJson: String,
        deviceId: String,
        unwrapKey: (wrappedJson: String) -> ByteArray
    ): Envelope {
        val doc = JsonParser.parseNestedJson(envelopeJson)
        val env = doc.fields
        val iv = UrlBase64.decode(env["iv"] ?: throw IllegalArgumentException("envelope missing iv"))
        val ct = UrlBase64.decode(env["ct"] ?: throw IllegalArgumentException("envelope missing ct"))
        val devices = doc.devices["ks"]
            ?: throw IllegalArgumentException("not a DM envelope")

        // Each account signed in on this device has an entry under the same device id, so the
        // entries naming it are tried in turn. A device with no entry can't read the message, so a
        // distinct exception lets callers tell this apart from a malformed envelope.
        val entries = devices.filter { it["d"] == deviceId }
        if (entries.isEmpty()) throw MissingDeviceKeyException("no ks entry for device $deviceId (sent before it registered)")

        // The unwrapped bytes go straight to SecretKeySpec, so a wrong length surfaces as
        // InvalidKeyException at cipher init.
        val keyRaw = entries.dropLast(1).firstNotNullOfOrNull { e -> e["k"]?.let { runCatching { unwrapKey(it) }.getOrNull() } }
            ?: unwrapKey(entries.last()["k"] ?: throw IllegalArgumentException("ks entry missing k"))
        val key = SecretKeySpec(keyRaw, "AES")
        val plain = aesGcmDecrypt(key, iv, ct).toString(Charsets.UTF_8)
        val inner = JsonParser.parseFlatJson(plain)
        return Envelope(inner["name"], inner["text"], inner["color"])
    }

    /**
     * Opens a forum envelope. The content key is wrapped under [channelKey]
     * in `wk`; unlike [openDmEnvelope], there is no per-device selection.
     */
    fun openForumEnvelope(envelopeJson: String, channelKey: SecretKeySpec): Envelope {
        val doc = JsonParser.parseNestedJson(envelopeJson)
        val env = doc.fields
        val iv = UrlBase64.decode(env["iv"] ?: throw IllegalArgumentException("envelope missing iv"))
        val ct = UrlBase64.decode(env["ct"] ?: throw IllegalArgumentException("envelope missing ct"))

        // Only the Map type is checked here. The entry types are not checked until they are read
        // below.
        @Suppress("UNCHECKED_CAST")
        val wk = doc.wrappedKey["wk"] as Map<String, String>?
            ?: throw IllegalArgumentException("not a forum envelope")
        val wkIv = UrlBase64.decode(wk["iv"] ?: throw IllegalArgumentException("wk missing iv"))
        val wkK = UrlBase64.decode(wk["k"] ?: throw IllegalArgumentException("wk missing k"))

        // The content key is itself GCM ciphertext under the channel key, so a wrong channel key
        // fails here, before the body is touched.
        val contentKeyRaw = aesGcmDecrypt(channelKey, wkIv, wkK)
        val contentKey = SecretKeySpec(contentKeyRaw, "AES")
        val plain = aesGcmDecrypt(contentKey, iv, ct).toString(Charsets.UTF_8)
        val inner = JsonParser.parseFlatJson(plain)
        return Envelope(inner["name"], inner["text"], inner["color"])
    }

    /**
     * Turns a raw AES key (16/24/32 bytes) into a [SecretKeySpec] ready for
     * [aesGcmDecrypt].
     */
    fun toAesKey(raw: ByteArray): SecretKeySpec {
        // 16, 24 and 32 bytes give AES-128, AES-192 and AES-256. Any other length is rejected now
        // rather than at cipher init.
        require(raw.size == 16 || raw.size == 24 || raw.size == 32) { "AES key must be 128, 192, or 256 bits" }
        return SecretKeySpec(raw, "AES")
    }

    /**
     * This builds the inner JSON that the open functions parse. A null or empty color is omitted,
     * so it reads back as null. The IV must not repeat under the same key. The result is the
     * ciphertext followed by the 16-byte tag.
     */
    fun aesGcmEncrypt(name: String, text: String, color: String?, key: ByteArray, iv: ByteArray): ByteArray {
        val sb = StringBuilder()
        sb.append("{\"name\":").append(JsonParser.escapeJsonString(name))
        sb.append(",\"text\":").append(JsonParser.escapeJsonString(text))
        if (!color.isNullOrEmpty()) {
            sb.append(",\"color\":").append(JsonParser.escapeJsonString(color))
        }
        sb.append('}')
        val plaintext = sb.toString()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        return cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
    }
}
