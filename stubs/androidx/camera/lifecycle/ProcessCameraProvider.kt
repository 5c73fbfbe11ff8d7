// Stand-in for CameraX's ProcessCameraProvider, compiled over the served one: this host has no
// camera (no Camera2 device, no encoder), so the stand-in "camera" is always there and binding use
// cases to a lifecycle only tells a VideoCapture's output (the Recorder stand-in) that lifecycle,
// while which it records. The preview shows no frames. Only the members the app calls. A device
// that reports no camera (PackageManager's camera features) has none to bind, as CameraX refuses it.
package androidx.camera.lifecycle

import android.content.Context
import android.content.pm.PackageManager
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    /** Binds [useCases] to [owner]: a video capture's output records while the owner is started. */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera? {
        val pm = context?.packageManager
        if (pm != null && !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) && !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            throw IllegalArgumentException("Provided camera selector unable to resolve a camera for the given use case")
        }
        for (useCase in useCases) {
            bound[useCase] = owner
            (useCase as? VideoCapture<*>)?.let { bound[it.output] = owner }
        }
        return null
    }

    /** Unbinds everything; a recording running on an unbound Recorder ends, as CameraX ends it (ERROR_SOURCE_INACTIVE). */
    fun unbindAll() {
        val outputs = bound.keys.filterIsInstance<Recorder>()
        bound.clear()
        outputs.forEach { it.unbound() }
    }

    companion object {
        private val instance = ProcessCameraProvider()
        private val bound = java.util.concurrent.ConcurrentHashMap<Any, LifecycleOwner>()
        private var context: Context? = null

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> {
            this.context = context.applicationContext
            return Futures.immediateFuture(instance)
        }

        /** The use cases bound now (a preview, an image analysis, a video capture). */
        @JvmStatic
        fun boundUseCases(): List<UseCase> = bound.keys.filterIsInstance<UseCase>()

        /** The lifecycle a video capture with [output] is bound to; null when unbound. */
        @JvmStatic
        fun ownerOf(output: Any): LifecycleOwner? = bound[output]
    }
}
