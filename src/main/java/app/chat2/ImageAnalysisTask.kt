/*
 * Runs one of two jobs chosen by kind, with its inputs passed as untyped constructor slots and
 * cast back inside run. Kind 0 waits on the camera-provider future, rebinds a preview and the
 * analysis use case to the lifecycle owner on the front or back camera according to the flipped
 * flag, and keeps the provider in the shared reference. Any other kind handles one analysis frame:
 * it wraps the frame with fresh image info and crop, builds a detector input from JPEG or YUV
 * data, logs a rate-limited construction event, starts detection and closes the frame when the
 * result task finishes. The frame path resolves or fails the completer before run returns.
 */
package app.chat2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.os.SystemClock
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import app.chat.ui2.L4_2
import app.chat.ui2.O4_2
import app.chat.ui2.Q4_2
import app.chat.ui2.b3_2
import app.chat.ui2.g3_2
import app.chat.ui2.h3_2
import app.chat.ui2.m3_2

class ImageAnalysisTask(
    val first: Any,
    val second: Any,
    val third: Any,
    val fourth: Any,
    val fifth: Any,
    val sixth: Any,
    val seventh: Any,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Binds the preview and the analysis use case once the camera provider is ready
                val future = first as com.google.common.util.concurrent.ListenableFuture<*>
                val owner = second as androidx.lifecycle.v_2
                val imageAnalysis = third as z.L_2
                val providerRef = fourth as Ref.ObjectRef<Any?>
                val previewView = fifth as P.j_2
                val cameraFlipped = sixth as MutableState<Boolean>
                try {
                    // get() blocks until the provider future completes; a failed or interrupted
                    // future throws, which lands in the catch block below.
                    val provider = future.get() as androidx.camera.lifecycle.ProcessCameraProvider
                    val preview = androidx.camera.core.Preview.Builder().build()
                    preview.surfaceProvider = previewView.surfaceProvider
                    // Unbinding all use cases first means a repeated run replaces the previous
                    // binding instead of stacking a second camera onto the same owner.
                    provider.unbindAll()
                    val selector = if (cameraFlipped.value) androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA else androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA
                    provider.bindToLifecycle(owner, selector, preview, imageAnalysis)
                    // The provider is stored only after binding succeeds, so when any earlier step
                    // throws the reference keeps its previous value.
                    providerRef.element = provider
                } catch (e: Exception) {
                    (seventh as MutableState<Boolean>).value = true
                }
            }
            else -> {
                // image and imageProxy arrive as separate slots of the same type: tag bundle and
                // timestamp are read from image, while imageProxy is the one wrapped into the
                // settable proxy.
                val analysisOwner = first as z.E_2
                val image = second as z.P_2
                val transformMatrix = third as Matrix
                val imageProxy = fourth as z.P_2
                val cropRect = fifth as Rect
                val analyzerWrapper = sixth as s.L_2
                val completer = seventh as F1.i
                // When this check fails, the completer is failed with the detached error and no
                // wrapped frame is created or closed here.
                if (analysisOwner.d0) {
                    val tagBundle = image.i().a()
                    val timestamp = image.i().d()
                    val rotation = if (analysisOwner.P) 0 else analysisOwner.M
                    val imageInfo = z.f_2(tagBundle, timestamp, rotation, transformMatrix)
                    val settableProxy = z.c0_2(imageProxy, null, imageInfo)
                    // An empty crop rectangle is skipped, so nothing is set on the wrapped frame
                    // in that case.
                    if (!cropRect.isEmpty) {
                        settableProxy.c(cropRect)
                    }
                    val visionAnalyzer = analyzerWrapper.M as VisionAnalyzer
                    val mediaImage = settableProxy.M.p()
                    // A paused analyzer or a frame without a media image skips detection and
                    // closes the wrapped frame at once; the completer is still resolved with null
                    // afterwards.
                    if (!visionAnalyzer.paused && mediaImage != null) {
                        val rotationDegree = settableProxy.P.c()
                        // startTime is taken before the input is built, so elapsed covers both
                        // input construction and obtaining the logger.
                        val startTime = SystemClock.elapsedRealtime()
                        A4.a_2.b(rotationDegree)
                        // 256 and 35 are the JPEG and YUV_420_888 values of
                        // android.graphics.ImageFormat, matching the message.
                        P2.t_2.a(
                            "Only JPEG and YUV_420_888 are supported now",
                            mediaImage.format == 256 || mediaImage.format == 35
                        )
                        val planes = mediaImage.planes
                        val inputImage: A4.a_2
                        val byteSize: Int
                        if (mediaImage.format == 256) {
                            // For JPEG the logged byte size is the compressed buffer's limit, not
                            // the decoded pixel size.
                            byteSize = mediaImage.planes[0].buffer.limit()
                            P2.t_2.a("Only JPEG is supported now", mediaImage.format == 256)
                            val jpegPlanes = mediaImage.planes
                            if (jpegPlanes == null || jpegPlanes.size != 1) {
                                throw IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane")
                            }
                            val buffer = jpegPlanes[0].buffer
                            // Rewinding makes the copy start at byte 0 even if the buffer was read
                            // before, and remaining() then gives the full length.
                            buffer.rewind()
                            val size = buffer.remaining()
                            val bytes = ByteArray(size)
                            buffer.get(bytes)
                            val decoded = BitmapFactory.decodeByteArray(bytes, 0, size)
                            val width = decoded.width
                            val height = decoded.height
                            // A zero rotation copies the bitmap as is; otherwise it is rotated
                            // with filtering, so a 640x480 frame at 90 degrees becomes 480x640.
                            val bitmap = if (rotationDegree == 0) {
                                Bitmap.createBitmap(decoded, 0, 0, width, height)
                            } else {
                                val rotationMatrix = Matrix()
                                rotationMatrix.postRotate(rotationDegree.toFloat())
                                Bitmap.createBitmap(decoded, 0, 0, width, height, rotationMatrix, true)
                            }
                            inputImage = A4.a_2(bitmap)
                        } else {
                            // Each YUV plane is rewound so the input image reads it from its
                            // start; null buffers are skipped.
                            for (plane in planes) {
                                if (plane.buffer != null) {
                                    plane.buffer.rewind()
                                }
                            }
                            inputImage = A4.a_2(mediaImage, mediaImage.width, mediaImage.height, rotationDegree)
                            // The YUV size is estimated as 1.5 times the first plane's limit,
                            // since in 4:2:0 sampling the two chroma planes together hold half as
                            // many bytes; a 307200-byte plane gives 460800.
                            byteSize = mediaImage.planes[0].buffer.limit() * 3 / 2
                        }
                        val imageFormat = mediaImage.format
                        val imageHeight = mediaImage.height
                        val imageWidth = mediaImage.width
                        // The logger is obtained under a class-wide lock, and the shared instance
                        // is created on first use only, so concurrent frames share one.
                        val logger = synchronized(Q4_2::class.java) {
                            val setProperties = (1 or 2).toByte()
                            if (setProperties.toInt() != 3) {
                                val missing = StringBuilder()
                                if ((1 and setProperties.toInt()) == 0) {
                                    missing.append(" enableFirelog")
                                }
                                if ((setProperties.toInt() and 2) == 0) {
                                    missing.append(" firelogEventType")
                                }
                                throw IllegalStateException("Missing required properties:" + missing.toString())
                            }
                            val options = L4_2()
                            synchronized(Q4_2::class.java) {
                                if (Q4_2.a == null) {
                                    Q4_2.a = l3.r_2(2)
                                }
                                Q4_2.a.d(options) as O4_2
                            }
                        }
                        val elapsed = SystemClock.elapsedRealtime() - startTime
                        val event = m3_2.INPUT_IMAGE_CONSTRUCTION
                        val now = SystemClock.elapsedRealtime()
                        val lastLogged = logger.i
                        // Logs this event at most once every 30 seconds
                        if (lastLogged[event] == null ||
                            now - (lastLogged[event] as Long) > TimeUnit.SECONDS.toMillis(30L)
                        ) {
                            // Storing now before the event is built means a frame 10 seconds later
                            // sees a 10000 ms gap, below the 30000 ms limit, and logs nothing.
                            lastLogged[event] = now
                            val details = C2.l_2(0)
                            // A JPEG frame (256) has no case here and is logged as UNKNOWN_FORMAT.
                            details.N = when (imageFormat) {
                                -1 -> b3_2.BITMAP
                                35 -> b3_2.YUV_420_888
                                842094169 -> b3_2.YV12
                                16 -> b3_2.NV16
                                17 -> b3_2.NV21
                                else -> b3_2.UNKNOWN_FORMAT
                            }
                            details.M = g3_2.ANDROID_MEDIA_IMAGE
                            // Masking with 0x7fffffff and Long.MAX_VALUE clears the sign bit, so
                            // the logged size, dimensions, time and rotation are never negative;
                            // for example -1 becomes 2147483647.
                            details.O = byteSize and 0x7fffffff
                            details.Q = imageHeight and 0x7fffffff
                            details.P = imageWidth and 0x7fffffff
                            details.L = elapsed and Long.MAX_VALUE
                            details.R = rotationDegree and 0x7fffffff
                            val imageDetails = h3_2(details)
                            val eventBuilder = j3.d_2(4, false)
                            eventBuilder.O = imageDetails
                            val logEvent = P2.n_2(eventBuilder)
                            val versionTask = logger.e
                            val version = if (versionTask.i()) versionTask.g() as String else P2.f_2.c.a(logger.g)
                            t4.k_2.INSTANCE.execute(L2.i(logger, logEvent, version))
                        }
                        val detector = visionAnalyzer.detector as z4.c_2
                        // Under the detector's lock, a closed detector or an input below 32 in
                        // either checked dimension produces a task from the error shown instead of
                        // submitting the input; a 31x480 input is refused this way.
                        val detectTask: w3.m_2 = synchronized(detector) {
                            if (detector.L.get()) {
                                m3.g0_2.e(p4.a_2("This detector is already closed!", 14))
                            } else if (inputImage.c >= 32 && inputImage.d >= 32) {
                                detector.M.a(detector.O, B4.e_2(detector, inputImage), detector.N.M as w2.j_2)
                            } else {
                                m3.g0_2.e(p4.a_2("InputImage width and height should be at least 32!", 3))
                            }
                        }
                        val timing = s.q0(detector, inputImage.c, inputImage.d)
                        val mainExecutor = w3.i.a
                        val resultTask = w3.m_2()
                        detectTask.b.r(w3.k_2(mainExecutor, timing, resultTask))
                        detectTask.p()
                        resultTask.c(mainExecutor, A.j_2(M4.a_2(visionAnalyzer, 12), 21))
                        // Closes the frame once detection has finished
                        resultTask.b.r(w3.k_2(mainExecutor as Executor, A.j_2(settableProxy, 22) as w3.c_2))
                        resultTask.p()
                    } else {
                        settableProxy.close()
                    }
                    // The completer is resolved without waiting on resultTask; closing the frame
                    // is left to the continuation registered above.
                    completer.a(null)
                } else {
                    completer.b(N1.e_2("ImageAnalysis is detached"))
                }
            }
        }
    }
}
