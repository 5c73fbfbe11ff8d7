package app

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import androidx.activity.ComponentActivity
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

/** The system pickers' side: files of the cache directory as content://picked/<name>, typed by their extension (this provider). */
class PickedFiles : ContentProvider() {
    override fun onCreate() = true

    override fun getType(uri: Uri) = when (uri.lastPathSegment!!.substringAfterLast('.')) {
        "png" -> "image/png"
        "mp4" -> "video/mp4"
        else -> "text/plain"
    }

    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0

    companion object {
        fun install() = Robolectric.setupContentProvider(PickedFiles::class.java, "picked")

        /** Answers the picker [activity] started last with the file [name] (written with [bytes]). */
        fun pick(activity: ComponentActivity, name: String, bytes: ByteArray) {
            val file = File(activity.cacheDir, name).apply { writeBytes(bytes) }
            val uri = Uri.parse("content://picked/$name")
            shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
            val shadow = shadowOf(activity)
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }
}

/** The microphone: MediaRecorder's output file holds a few bytes of sound once it stops; [last] is the one started last. */
@Implements(MediaRecorder::class)
class RecordingMicrophone : ShadowMediaRecorder() {
    @Implementation
    override fun start() {
        super.start()
        last = this
    }

    @Implementation
    override fun stop() {
        super.stop()
        File(outputPath).writeBytes(ByteArray(64) { it.toByte() })
    }

    companion object {
        var last: RecordingMicrophone? = null
    }
}
