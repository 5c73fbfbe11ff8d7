package app.codec

import app.chat.ui.parseRsaJwk
import java.security.interfaces.RSAPublicKey

/** Device keys as the DM seal reads them. */
object PublicKeys {
    fun decode(jwk: String): RSAPublicKey = parseRsaJwk(jwk)
}
