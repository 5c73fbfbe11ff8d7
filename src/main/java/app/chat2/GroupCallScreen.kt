/*
 * Shows a full-screen group call and drives the GroupCallManager from it. On entry it joins at
 * once if the microphone is granted, or asks for it first, and it leaves the call whenever the
 * screen is disposed. Two video renderers are built once on the capturer's EGL context, handed to
 * the manager and released on disposal. The manager's uiState flow supplies the status line, the
 * speaker list and which video views appear. Taps go back to the manager through toggleVideo and
 * leave, and the camera permission is requested on a video tap when it is missing.
 */
package app.chat2

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import app.telegram.CallState2
import app.telegram.GroupCallManager
import app.telegram.TelegramGroupCallUi
import app.chat.ui2.D4_2
import app.chat.ui2.E4_2
import app.chat.ui2.J3_2
import org.telegram.messenger.voip.VideoCapturerDevice
import win.discussion.tg.webrtc.SurfaceViewRenderer

/**
 * Shared colors: screen background, the Leave button, the speaking dot and the video button fill.
 */
val GroupCallBackground = Color(0xFF101014)
val GroupCallLeaveColor = Color(0xFFC62828)
val GroupCallSpeakingColor = Color(0xFF4CAF50)
val GroupCallButtonColor = Color(0xFF2A2A32)

// Full-screen group call UI: status, participants, video and call controls.
@Composable
internal fun GroupCallScreen(groupCall: GroupCallManager, peerId: Long) {
    val context = LocalContext.current
    val uiState = groupCall.uiState.collectAsState()
    // Leaving the composition by any route calls leave, on top of the explicit calls from Back and
    // the Leave button.
    DisposableEffect(Unit) {
        onDispose { groupCall.leave() }
    }
    // Only the microphone result sets this. The request runs once per screen, so after a refusal
    // it stays true for the screen's lifetime.
    var permissionDenied by remember { mutableStateOf(false) }
    // Joining waits for the microphone grant; a refusal sets permissionDenied, which replaces the
    // status line and hides the video button. It also ends the call unjoined, so Leave and Back
    // have a state to clear, which closes this screen.
    val micPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        permissionDenied = !granted
        // The refusal branch writes uiState directly, so join is never reached without the grant.
        if (granted) groupCall.join(peerId) else groupCall.uiState.value = TelegramGroupCallUi(CallState2.Ended, peerId, null, emptyList(), false, true, false)
    }
    // Join right away when the microphone is already allowed, otherwise ask for it first.
    LaunchedEffect(Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            groupCall.join(peerId)
        } else {
            micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
    // A refused camera request does nothing. The video button stays, and the next tap asks again.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) groupCall.toggleVideo()
    }
    // Back is consumed here, and leave is the only action it takes.
    BackHandler { groupCall.leave() }
    // Created once per composition and reused by the AndroidViews below. Both share the capturer's
    // EGL context, and init must run before frames can be drawn. Local is mirrored, remote is not.
    val renderers = remember {
        val local = SurfaceViewRenderer(context)
        val remote = SurfaceViewRenderer(context)
        val eglBase = VideoCapturerDevice.getEglBase().eglBaseContext
        local.init(eglBase, null)
        remote.init(eglBase, null)
        local.setMirror(true)
        remote.setMirror(false)
        local.setEnableHardwareScaler(true)
        remote.setEnableHardwareScaler(true)
        GroupCallRenderers(local, remote)
    }
    // Keyed on Unit like the remember above, so both SurfaceViewRenderers are released exactly
    // when the screen goes away.
    DisposableEffect(Unit) {
        onDispose {
            renderers.local.release()
            renderers.remote.release()
        }
    }
    // Runs after the renderers are initialized, since remember finishes during the first
    // composition, before any effect starts.
    LaunchedEffect(Unit) {
        groupCall.attachRenderers(renderers.local, renderers.remote)
    }
    // Null until the manager publishes a state. Every use below guards for it: no status line, no
    // speakers, no video, and only the Leave button.
    val ui = uiState.value

    // A surface of its own, as the chat's covers have, so taps stay off the chat beneath.
    Surface(Modifier.fillMaxSize(), color = GroupCallBackground) { Column(
        modifier = Modifier.fillMaxSize().background(GroupCallBackground).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(24.dp))
        Text("Telegram group call", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        if (permissionDenied) {
            Text(
                "Microphone permission needed — a group call cannot join without it.",
                color = Color(0xFFC9C9CF),
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
            )
        } else if (ui != null) {
            // A status message from the manager wins, then a missing camera, then the phase. With
            // no message, a camera present and any phase other than Connected, the text reads
            // "Connecting…".
            val status = ui.statusMessage ?: if (!ui.cameraAvailable) "Camera unavailable" else when (ui.phase) {
                CallState2.Connected -> "Connected"
                else -> "Connecting…"
            }
            Text(status, color = Color(0xFFC9C9CF), fontSize = 15.sp)
        }
        Spacer(Modifier.height(16.dp))
        // Falls back to an empty list while there is no state, so the loop below draws nothing.
        val speakers = ui?.speakers ?: emptyList()
        // weight(1f) gives this box all the height left between the header texts and the control
        // row. Its children stack, with later ones drawn on top.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            val videoEnabled = ui != null && ui.videoEnabled
            val remoteVideo = ui != null && ui.remoteVideoVisible
            if (remoteVideo) {
                // The factory returns the remembered renderer, so the view in the layout is the
                // same one attached to the call. It drops out of the layout when
                // remoteVideoVisible turns false.
                AndroidView(factory = { renderers.remote }, modifier = Modifier.fillMaxSize())
            }
            if (videoEnabled) {
                // Own video becomes a small corner preview while remote video is shown.
                AndroidView(
                    factory = { renderers.local },
                    modifier = if (remoteVideo) {
                        // 96 by 144 dp keeps the corner preview at a 2:3 portrait shape.
                        Modifier.align(Alignment.TopEnd).padding(top = 8.dp, end = 8.dp).size(96.dp, 144.dp)
                    } else {
                        Modifier.fillMaxSize()
                    },
                )
            }
            // Drawn last in the box, so names sit over any video beneath them.
            Column(modifier = Modifier.fillMaxWidth()) {
                for (speaker in speakers) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A 10 dp dot, green while the participant is speaking and dark grey
                        // otherwise.
                        Box(
                            Modifier.size(10.dp).background(
                                if (speaker.speaking) GroupCallSpeakingColor else Color(0xFF3A3A44),
                                CircleShape,
                            )
                        )
                        Spacer(Modifier.size(12.dp))
                        Text(speaker.name, color = Color.White, fontSize = 16.sp)
                        if (speaker.speaking) {
                            Spacer(Modifier.size(8.dp))
                            Text("speaking", color = Color(0xFF8A8A93), fontSize = 13.sp)
                        }
                    }
                }
            }
        }
        Row(
            modifier = Modifier.padding(bottom = 24.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The video button appears only with a live, unended call and a granted microphone.
            // Its trailing spacer goes with it, so the Leave button centers alone otherwise.
            if (ui != null && ui.phase != CallState2.Ended && !permissionDenied) {
                Box(
                    modifier = Modifier.size(56.dp).background(GroupCallButtonColor, CircleShape).clickable {
                        // Permission is checked on every tap. When it is missing, the launcher
                        // toggles video only after a grant.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            groupCall.toggleVideo()
                        } else {
                            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                        }
                    },
                    contentAlignment = Alignment.Center,
                ) {
                    // Icon and description follow the current videoEnabled value, so the button
                    // offers the opposite action.
                    val videoOn = ui.videoEnabled
                    Icon(
                        if (videoOn) E4_2.a() else D4_2.a(),
                        contentDescription = if (videoOn) "Stop video" else "Start video",
                        modifier = Modifier.size(26.dp),
                        tint = Color.White,
                    )
                }
                Spacer(Modifier.size(32.dp))
            }
            // Leave is always shown, even with no state or a refused microphone.
            Box(
                modifier = Modifier.size(64.dp).background(GroupCallLeaveColor, CircleShape).clickable { groupCall.leave() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(J3_2.a(), contentDescription = "Leave", modifier = Modifier.size(30.dp), tint = Color.White)
            }
        }
    } }
}
