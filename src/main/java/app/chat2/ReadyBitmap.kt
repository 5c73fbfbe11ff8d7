package app.chat2

import android.graphics.Bitmap

/** A decoded bitmap, with the local file it came from when there is one. */
data class ReadyBitmap(val bitmap: Bitmap, val localPath: String?) : ThumbState {
    /**
     * Same form as the data-class default, but the name printed is Ready.
     */
    override fun toString(): String = "Ready(bitmap=$bitmap, localPath=$localPath)"
}
