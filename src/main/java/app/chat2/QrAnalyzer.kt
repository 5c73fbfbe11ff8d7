package app.chat2

import android.graphics.Matrix
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.scan.ScanState

/**
 * The scanner's analyzer, which the camera gives each frame: the frame goes through
 * ImageAnalysisTask's hand-off (kind 1) to [detector], ML Kit's detector over [scanner]. The first
 * code found goes to [onResult] on the main thread; after it, frames are let go at once ([paused]).
 */
class QrAnalyzer(scanner: ScanState, private val onResult: (String) -> Unit) : ImageAnalysis.Analyzer {
    @Volatile
    var paused = false

    val detector = z4.c_2(scanner)

    override fun analyze(image: ImageProxy) {
        val frame = z.P_2(image)
        CallbackToFutureAdapter.getFuture { completer ->
            ImageAnalysisTask(
                z.E_2(true, false, image.imageInfo.rotationDegrees), frame, Matrix(), frame, image.cropRect,
                s.L_2(this), F1.i(completer), 1,
            ).run()
            "QR analysis"
        }
    }

    /** A detection's result: the first code read goes to [onResult]. */
    fun deliver(result: Any?) {
        if (result is String && !paused) {
            paused = true
            onResult(result)
        }
    }
}

/** The analyzer the frame hand-off detects for: ML Kit's name for [QrAnalyzer]'s role. */
typealias VisionAnalyzer = QrAnalyzer
