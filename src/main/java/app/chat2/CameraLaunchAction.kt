/*
 * Packs the state for two unrelated click actions into one Function0, chosen by which secondary
 * constructor built it. The primary constructor is private, so timeMillis is only ever 0 or 1. The
 * update constructor reuses the camera-named fields as slots: onMessage holds the scope,
 * permissionLauncher the updateState, cameraOpen the checking flag and permissionGranted the
 * updateResult. invoke casts each slot back to the type its constructor stored.
 */
package app.chat2

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.account.checkForUpdateJob
import app.update.UpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Shared action: timeMillis 0 opens the camera, any other value starts an update check.
class CameraLaunchAction private constructor(
    val context: Context,
    val onMessage: Any,
    val permissionLauncher: Any,
    val cameraOpen: MutableState<Boolean>,
    val permissionGranted: MutableState<*>,
    val timeMillis: Int,
) : Function0<Unit> {

    /**
     * Camera mode: fixes timeMillis at 0 so invoke takes the camera branch.
     */
    constructor(
        context: Context,
        onMessage: Function1<String, Unit>,
        permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
        cameraOpen: MutableState<Boolean>,
        permissionGranted: MutableState<Boolean>,
    ) : this(context, onMessage, permissionLauncher, cameraOpen, permissionGranted, 0)

    /**
     * Update mode: stores its arguments in reordered slots with timeMillis 1, and invoke maps them
     * back in its else branch.
     */
    constructor(
        scope: CoroutineScope,
        checking: MutableState<Boolean>,
        updateResult: MutableState<*>,
        context: Context,
        updateState: MutableState<*>,
    ) : this(context, scope, updateState, checking, updateResult, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (this.timeMillis) {
            0 -> {
                setToggle(this.cameraOpen, false)
                // The hardware check comes before the permission check, so a phone without a
                // camera gets a message and the permission is never requested; a result of 0 from
                // checkSelfPermission is PackageManager.PERMISSION_GRANTED.
                if (!this.context.getPackageManager().hasSystemFeature("android.hardware.camera")) {
                    (this.onMessage as Function1<String, Unit>).invoke("This phone has no camera.")
                } else if (ContextCompat.checkSelfPermission(this.context, "android.permission.CAMERA") == 0) {
                    (this.permissionGranted as MutableState<Boolean>).value = true
                } else {
                    (this.permissionLauncher as ManagedActivityResultLauncher<String, Boolean>).launch("android.permission.CAMERA")
                }
            }
            else -> {
                // Raises the checking flag and clears the previous result before the coroutine
                // starts.
                this.cameraOpen.value = true
                (this.permissionGranted as MutableState<Any?>).value = null
                val updateState = this.permissionLauncher as MutableState<*>
                (this.onMessage as CoroutineScope).launch(
                    block = { checkForUpdateJob(context, cameraOpen, permissionGranted as MutableState<String?>, updateState as MutableState<UpdateInfo?>) },
                )
            }
        }
    }
}
