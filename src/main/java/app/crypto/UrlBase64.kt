/*
 * Encodes bytes as unpadded URL-safe Base64 and decodes such text back; decoding also accepts
 * padding.
 */
package app.crypto

import java.util.Base64

// ── Base64url (no padding) ───────────────────────────────────────────────

object UrlBase64 {
    val urlEncoder = Base64.getUrlEncoder().withoutPadding()
    val urlDecoder = Base64.getUrlDecoder()

    fun encode(bytes: ByteArray): String = urlEncoder.encodeToString(bytes)

    fun decode(s: String): ByteArray = urlDecoder.decode(s)
}
