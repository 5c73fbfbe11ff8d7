/*
 * A media source that wraps a video file on disk.
 */
package app.media3

import java.io.File

/** A video file. */
data class VideoSource2(val file: File) : MediaSource2() {
    override fun toString(): String = "Video(file=$file)"
}
