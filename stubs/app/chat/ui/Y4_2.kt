// Stand-in for app.chat.ui.Y4_2, the minified Tink com.google.crypto.tink.subtle.Hex.
package app.chat.ui

import com.google.crypto.tink.subtle.Hex

object Y4_2 {
    @JvmStatic fun a(hex: String): ByteArray = Hex.decode(hex)
    @JvmStatic fun b(bytes: ByteArray): String = Hex.encode(bytes)
}
