package app.account

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.contacts.AppGraph

/**
 * Starts a call with the user in [userId] right away when the needed permissions are granted,
 * otherwise asks for the missing ones. Mode 0 (voice) needs only the
 * microphone, any other mode (video) also the camera.
 */
class PermissionRequestAction(
    private val context: Context,
    private val graph: AppGraph,
    private val launcher: d.h_2,
    private val userId: MutableState<Long>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when {
            // Any nonzero mode, negatives included, takes the camera-and-microphone path.
            mode != 0 -> {
                // A video call needs camera and microphone at once.
                val needed = buildList {
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.RECORD_AUDIO,
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        add(Manifest.permission.RECORD_AUDIO)
                    }
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.CAMERA,
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        add(Manifest.permission.CAMERA)
                    }
                }
                // Empty only when both are already granted, so the call starts with no prompt.
                if (needed.isEmpty()) {
                    // userId is read at the moment of the call, so the latest value is used.
                    graph.inbox.callEvents().startOutgoingCall(
                        userId.value,
                        isVideo = true,
                    )
                } else {
                    // Only the missing permissions are asked for; nothing starts on this path.
                    launcher.launch(needed.toTypedArray())
                }
            }
            else -> {
                val granted = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.RECORD_AUDIO,
                ) == PackageManager.PERMISSION_GRANTED
                if (granted) {
                    graph.inbox.callEvents().startOutgoingCall(
                        userId.value,
                        isVideo = false,
                    )
                } else {
                    // Audio-only mode asks for the microphone alone, never the camera.
                    launcher.launch(Manifest.permission.RECORD_AUDIO)
                }
            }
        }
    }
}
