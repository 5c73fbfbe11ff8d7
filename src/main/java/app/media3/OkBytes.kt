/*
 * MediaResult with bytes and content type; toString lists every byte.
 */
package app.media3

data class OkBytes(val contentType: String, val bytes: ByteArray) : MediaResult() {
    override fun toString(): String = "Ok(contentType=$contentType, bytes=${bytes.contentToString()})"
}
