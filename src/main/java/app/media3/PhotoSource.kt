/*
 * Encoded image bytes; toString prints every byte value.
 */
package app.media3

import java.util.Arrays

/** Encoded image bytes. */
data class PhotoSource(val bytes: ByteArray) : MediaSource2() {
    override fun toString(): String = "Photo(bytes=${Arrays.toString(bytes)})"
}
