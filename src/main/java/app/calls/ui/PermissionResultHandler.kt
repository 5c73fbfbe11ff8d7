package app.calls.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.SystemClock
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import win.discussion.feature.calls.IncomingCallActivity

/**
 * Handles the result of the audio/camera permission request.
 */
class PermissionResultHandler(
    private val activity: IncomingCallActivity
) : ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(result: Map<String, Boolean>) {
        // Checked directly, as the camera is below: a microphone allowed before is not asked again,
        // so it is missing from the result.
        val audioGranted = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED

        if (audioGranted) {
            // Camera is checked directly, so a grant that is absent from this result still counts.
            val cameraGranted = ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
            // If the camera is denied, the call is still joined, without camera; an audio call
            // joins without camera either way.
            activity.joinCall(cameraGranted && activity.isVideoCall())
        } else {
            // Without audio the call is not joined: the ring stays unanswered, so it still closes after 66 s, at
            // once when they ran out while the prompt was up (autoFinish left the answering screen open then).
            activity.permissionsRequested.value = true
            activity.answerHandled = false
            if (SystemClock.elapsedRealtime() - activity.ringStartedAt >= 66000L) activity.finish()
        }
    }
}
