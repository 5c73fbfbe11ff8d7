package app.account

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.contacts.AppGraph
import app.telegram.LauncherHandle

/**
 * Starts right away when the needed permissions are granted,
 * otherwise asks for the missing ones. Mode 0 needs only the
 * microphone, any other mode also the camera.
 */
class PermissionRequestAction(
    private val context: Context,
    private val graph: AppGraph,
    private val launcher: LauncherHandle,
    private val durationMs: MutableState<Long>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when {
            // Any nonzero mode, negatives included, takes the camera-and-microphone path.
            mode != 0 -> {
                // Capture needs camera and microphone at once.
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
                // Empty only when both are already granted, so capture starts with no prompt.
                if (needed.isEmpty()) {
                    // durationMs is read at the moment of the call, so the latest value is used.
                    graph.inbox.media().start(
                        durationMs.value,
                        video = true,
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
                    graph.inbox.media().start(
                        durationMs.value,
                        video = false,
                    )
                } else {
                    // Audio-only mode asks for the microphone alone, never the camera.
                    launcher.launch(Manifest.permission.RECORD_AUDIO)
                }
            }
        }
    }
}
