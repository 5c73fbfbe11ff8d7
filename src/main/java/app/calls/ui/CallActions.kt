package app.calls.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import app.contacts.DwGraph
import win.discussion.feature.calls.CallService
import win.discussion.feature.calls.InCallActivity

/**
 * A DM's call buttons on the room's title bar, a voice call and a video call to [peer]. The
 * microphone (and the camera for video) must be granted: what is missing is asked for first, and
 * the call starts once the microphone is allowed.
 */
@Composable
fun CallActions(graph: DwGraph, peer: String) {
    val context = LocalContext.current
    // Saved with the prompt's launcher, so an answer that comes after a turn starts the kind of call that was tapped.
    val withCamera = rememberSaveable { mutableStateOf(false) }
    val permissions = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result[Manifest.permission.RECORD_AUDIO] == true || granted(context, Manifest.permission.RECORD_AUDIO)) {
            startOutgoingCall(context, graph, peer, withCamera.value && granted(context, Manifest.permission.CAMERA))
        }
    }
    val onCall = { video: Boolean ->
        withCamera.value = video
        val missing = listOfNotNull(
            Manifest.permission.RECORD_AUDIO.takeUnless { granted(context, it) },
            Manifest.permission.CAMERA.takeIf { video && !granted(context, it) },
        )
        if (missing.isEmpty()) startOutgoingCall(context, graph, peer, video) else permissions.launch(missing.toTypedArray())
    }
    IconButton(onClick = { onCall(false) }) { Icon(Icons.Filled.Call, contentDescription = "Call") }
    IconButton(onClick = { onCall(true) }) { Icon(Icons.Filled.Videocam, contentDescription = "Video call") }
}

private fun granted(context: Context, permission: String) =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/** Starts the own server's call to [peer] in CallService and opens the in-call screen. */
fun startOutgoingCall(context: Context, graph: DwGraph, peer: String, video: Boolean) {
    val intent = Intent(context, CallService::class.java).setAction(CallService.ACTION_START_OUTGOING)
        .putExtra(CallService.EXTRA_PEER_NAME, peer)
        .putExtra(CallService.EXTRA_VIDEO, video)
        .putExtra(CallService.EXTRA_BASE_URL, graph.baseUrl.value)
        .putExtra(CallService.EXTRA_SESSION_TOKEN, graph.sessionStore.getToken())
    context.startForegroundService(intent)
    context.startActivity(Intent(context, InCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
