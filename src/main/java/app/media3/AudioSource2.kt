/*
 * A media source that wraps an audio file.
 */
package app.media3

import java.io.File

data class AudioSource2(val file: File) : MediaSource2() {
    override fun toString(): String = "Audio(file=$file)"
}
