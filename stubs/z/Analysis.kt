// Stand-ins for the minified CameraX internals of ImageAnalysisTask's frame hand-off (kind != 0):
// ImageAnalysisAbstractAnalyzer's state (E_2), a frame (P_2), its ImmutableImageInfo (f_2) and the
// SettableImageProxy handed to the analyzer (c0_2). CameraX keeps them package-private; QrAnalyzer
// builds them around each frame the real CameraX gives it.
package z

import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageProxy

/** The analyzer's state: [d0] attached to a camera, [P] output rotation applied, [M] the rotation to report. */
class E_2(@JvmField val d0: Boolean, @JvmField val P: Boolean, @JvmField val M: Int)

/** A camera frame: [i] its info, [p] its media image; closing it gives it back to the camera. */
class P_2(@JvmField val frame: ImageProxy) : AutoCloseable {
    fun i(): f_2 = f_2(frame.imageInfo.tagBundle, frame.imageInfo.timestamp, frame.imageInfo.rotationDegrees, Matrix())

    @OptIn(ExperimentalGetImage::class)
    fun p(): Image? = frame.image

    override fun close() = frame.close()
}

/** A frame's info: [a] its tag bundle, [d] its time stamp, [c] its rotation in degrees. */
class f_2(private val tags: Any, private val timestamp: Long, private val rotation: Int, @JvmField val matrix: Matrix) {
    fun a(): Any = tags

    fun d(): Long = timestamp

    fun c(): Int = rotation
}

/** The frame the analyzer gets: [M] the camera's frame, [P] the info it reports, [c] sets its crop. */
class c0_2(@JvmField val M: P_2, source: Any?, @JvmField val P: f_2) : AutoCloseable {
    @JvmField
    var crop: Rect? = null

    fun c(rect: Rect) {
        crop = rect
    }

    override fun close() = M.close()
}
