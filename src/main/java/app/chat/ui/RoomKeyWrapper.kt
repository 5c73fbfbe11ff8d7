package app.chat.ui

import app.crypto.Member
import app.crypto.RsaOaep
import app.crypto.UrlBase64
import app.crypto.WrappedKey

/**
 * Encrypts [rawRoomKey] to each member's RSA public JWK. Members whose key cannot
 * be parsed or used are skipped.
 */
fun wrapRoomKeyForAll(members: List<Member>, rawRoomKey: ByteArray): ArrayList<WrappedKey> {
    val result = ArrayList<WrappedKey>()
    for (member in members) {
        val wrap = try {
            val publicKey = parseRsaJwk(member.publicJwk)
            WrappedKey(
                pubkeyId = member.pubkeyId,
                wrappedJson = """{"b":"${UrlBase64.encode(RsaOaep.encrypt(publicKey, rawRoomKey))}"}""",
            )
        } catch (e: Exception) {
            // A bad JWK or a failed encryption drops only this member. The result keeps member
            // order but may be shorter than members, or empty.
            null
        }
        if (wrap != null) result.add(wrap)
    }
    return result
}
