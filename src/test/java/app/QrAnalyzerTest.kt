/*
 * Builds two identical JPEG frames of a generated QR image, passes both to a QrAnalyzer, and
 * checks that its callback fires once with the encoded text and that every frame gets closed. The
 * frame's own ImageProxy planes are empty, so its bytes are reachable only through getImage's
 * single plane. The main looper is drained before the assertions.
 */
package app

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import android.os.Looper
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.impl.TagBundle
import androidx.test.core.app.ApplicationProvider
import app.chat2.QrAnalyzer
import app.scan.ScanState
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** M5's camera side: a camera frame goes through ImageAnalysisTask's hand-off to the QR detector; the code comes back once, and each frame is let go. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrAnalyzerTest {
    /** A JPEG camera frame of [bitmap]. */
    private class JpegFrame(bitmap: Bitmap) : ImageProxy {
        /**
         * Compressed once, at quality 95, when the frame is built; getBuffer wraps this same array
         * on every call, so each read gets a fresh buffer starting at position zero.
         */
        private val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
        private val size = bitmap.width to bitmap.height
        /**
         * Set only by the proxy's close(); the test expects it true for every frame after
         * analysis.
         */
        var closed = false

        /**
         * The Image behind getImage has one plane carrying the whole JPEG, and its close() does
         * nothing, so only the proxy's close is recorded.
         */
        private val image = object : Image() {
            override fun getFormat() = 256
            override fun getWidth() = size.first
            override fun getHeight() = size.second
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes(): Array<Plane> = arrayOf(object : Plane() {
                override fun getRowStride() = 0
                override fun getPixelStride() = 0
                override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(jpeg)
            })
            override fun close() {}
        }

        override fun close() { closed = true }
        override fun getCropRect() = Rect()
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = 256
        override fun getHeight() = size.second
        override fun getWidth() = size.first
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        /**
         * Fixed image info with an empty tag bundle, a zero timestamp and an identity matrix.
         */
        override fun getImageInfo(): ImageInfo = ImmutableImageInfo.create(TagBundle.emptyBundle(), 0L, 0, Matrix(), 0)
        override fun getImage(): Image = image
    }

    @Test
    fun aFrameWithACodeIsReadOnceAndEveryFrameIsLetGo() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Round-trips through the PNG written by qrImage, giving a 300×300 bitmap of the code.
        val png = File(qrImage(context, "frame.png", "https://t.me/framed").path!!).readBytes()
        val code = BitmapFactory.decodeByteArray(png, 0, png.size)
        val found = mutableListOf<String>()
        val analyzer = QrAnalyzer(ScanState()) { found += it }
        // Both frames show the same code, so exactly one entry in found means the second read is
        // not reported again.
        val frames = listOf(JpegFrame(code), JpegFrame(code))
        frames.forEach { analyzer.analyze(it) }
        // Runs pending main-looper tasks, so any result delivered through the main thread reaches
        // found before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("https://t.me/framed"), found)
        assertTrue(frames.all { it.closed })
    }
}
