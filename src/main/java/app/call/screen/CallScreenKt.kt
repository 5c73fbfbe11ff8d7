@file:JvmName("CallScreenKt")
package app.call.screen

import app.avatar.firstCharacterOf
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material.icons.filled.VolumeDown
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import app.calls.ui.CallUiState
import app.telegram.CallController
import app.telegram.CallState
import app.rtc.signaling.CallEndReason
import app.rtc.signaling.CallStatus
import java.util.Locale
import kotlinx.coroutines.delay

val acceptColor: Color = Color(0xFF2E7D32)
val declineColor: Color = Color(0xFFC62828)


/**
 * Returns minutes and seconds, with minutes not wrapping into hours: 125000 ms gives "2:05", 3725
 * s gives "62:05". A null start shows "0:00".
 */
fun formatElapsed(since: Long?): String {
  val ms = since?.let { System.currentTimeMillis() - it } ?: 0L
  // A start time later than the current clock would give a negative count, so it is clamped to
  // zero.
  val total = (ms / 1000).toInt().coerceAtLeast(0)
  return String.format("%d:%02d", total / 60, total % 60)
}

@Composable
fun showElapsedTime(activeSinceMs: Long?) {
  // Keyed on the start time, so a new start shows its value right away instead of waiting up to a
  // second for the loop.
  var now by remember(activeSinceMs) {
    mutableStateOf(formatElapsed(activeSinceMs))
  }
  // Refreshes the shown duration once a second.
  LaunchedEffect(activeSinceMs) {
    while (true) {
      delay(1000)
      now = formatElapsed(activeSinceMs)
    }
  }
  Text(now, color = Color(0xFFC9C9CF), fontSize = 15.sp)
}

@Composable
fun callActionButton(icon: @Composable () -> Unit, bg: Color, label: String, enabled: Boolean, onClick: () -> Unit) {
  Column(horizontalAlignment = Alignment.CenterHorizontally) {
    Box(
      modifier = if (enabled) {
        Modifier
          .size(74.dp)
          .background(bg, CircleShape)
          .clickable { onClick() }
      } else {
        Modifier
          .size(74.dp)
          .background(Color(0xFF3A3A42), CircleShape)
      },
      contentAlignment = Alignment.Center,
    ) { icon() }
    Spacer(Modifier.height(8.dp))
    Text(label, color = Color.White, fontSize = 13.sp)
  }
}

/** Active-call round toggle with a centered glyph and a caption below it.
 * `enabled` shows the button highlighted. */
@Composable
fun toggleCallButton(icon: @Composable () -> Unit, enabled: Boolean, label: String, onClick: () -> Unit) {
  Column(horizontalAlignment = Alignment.CenterHorizontally) {
    // Unlike the action buttons, this one stays clickable in both states; `enabled` only changes
    // the colour.
    Box(
      modifier = Modifier
        .size(56.dp)
        .background(Color(if (enabled) 0xFF5E35B1 else 0xFF2A2A32), CircleShape)
        .clickable { onClick() },
      contentAlignment = Alignment.Center,
    ) { icon() }
    Spacer(Modifier.height(6.dp))
    Text(label, color = Color(0xFF9A9AA3), fontSize = 11.sp)
  }
}

/** In-call screen: `content` fills the area behind the name and status, the controls sit below. */
@Composable
fun CallScreen(
  state: CallUiState,
  onToggleMute: () -> Unit,
  onToggleSpeaker: () -> Unit,
  onToggleCamera: () -> Unit,
  onEnd: () -> Unit,
  content: @Composable (Modifier) -> Unit,
) {
  Column(
    // Takes the taps it gets, so none reaches the screen beneath the root's call overlay.
    modifier = Modifier
      .fillMaxSize()
      .pointerInput(Unit) {}
      .background(Color(0xFF101014)),
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    Box(
      Modifier
        .weight(1f)
        .fillMaxWidth()
    ) {
      // Drawn first so the name and status column below is layered on top of it.
      content(Modifier.fillMaxSize())
      Column(
        modifier = Modifier
          .fillMaxSize()
          .padding(top = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        Text(state.peerName, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        CallStatusLine(state)
      }
    }
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 18.dp, vertical = 10.dp),
      horizontalArrangement = Arrangement.SpaceEvenly,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      toggleCallButton(
        {
          Icon(
            if (state.muted) Icons.Filled.MicOff else Icons.Filled.Mic,
            contentDescription = null,
            tint = Color.White,
          )
        },
        state.muted,
        if (state.muted) "Unmute" else "Mute",
        onToggleMute,
      )
      // The camera toggle appears only on video calls.
      if (state.isVideo) {
        toggleCallButton(
          {
            Icon(
              if (state.cameraOn) Icons.Filled.Videocam else Icons.Filled.VideocamOff,
              contentDescription = null,
              tint = Color.White,
            )
          },
          !state.cameraOn,
          if (state.cameraOn) "Camera off" else "Camera on",
          onToggleCamera,
        )
      }
      toggleCallButton(
        {
          Icon(
            if (state.speakerOn) Icons.Filled.VolumeUp else Icons.Filled.VolumeDown,
            contentDescription = null,
            tint = Color.White,
          )
        },
        state.speakerOn,
        if (state.speakerOn) "Earpiece" else "Speaker",
        onToggleSpeaker,
      )
      Box(
        modifier = Modifier
          .size(64.dp)
          .background(declineColor, CircleShape)
          .clickable { onEnd() },
        contentAlignment = Alignment.Center,
      ) {
        Icon(Icons.Filled.CallEnd, contentDescription = "End call", modifier = Modifier.size(30.dp), tint = Color.White)
      }
    }
    Spacer(Modifier.height(18.dp))
  }
}

/** Incoming-call screen; answering stays disabled while microphone access is missing. */
@Composable
fun IncomingCallScreen(
  peerName: String,
  isVideo: Boolean,
  micPermissionDenied: Boolean,
  subtitle: String?,
  onAccept: () -> Unit,
  onDecline: () -> Unit,
  onOpenSettings: () -> Unit,
) {
  Column(
    // As the in-call screen, it takes the taps it gets.
    modifier = Modifier
      .fillMaxSize()
      .pointerInput(Unit) {}
      .background(Color(0xFF101014))
      .padding(24.dp),
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The two weighted spacers split the free height about evenly, with slightly more below, so
    // the name block sits a little above centre.
    Spacer(Modifier.weight(0.28f))
    Box(
      modifier = Modifier
        .size(112.dp)
        .background(Color(0xFF23232B), CircleShape),
      contentAlignment = Alignment.Center,
    ) {
      Text(
        // The name's first character as shown (a flag whole).
        firstCharacterOf(peerName).uppercase(Locale.ROOT),
        color = Color.White,
        fontSize = 44.sp,
        fontWeight = FontWeight.Bold,
      )
    }
    Spacer(Modifier.height(20.dp))
    Text(
      (if (isVideo) "Incoming video call from " else "Incoming call from ") + peerName,
      color = Color.White,
      fontSize = 22.sp,
      fontWeight = FontWeight.SemiBold,
      textAlign = TextAlign.Center,
    )
    if (!subtitle.isNullOrEmpty()) {
      Spacer(Modifier.height(8.dp))
      Text(subtitle, color = Color(0xFFC9C9CF), fontSize = 15.sp, textAlign = TextAlign.Center)
    }
    if (micPermissionDenied) {
      Spacer(Modifier.height(14.dp))
      Text(
        "Microphone access is needed to answer. Allow it in Settings, then call back.",
        color = Color(0xFFB39DDB),
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
      )
      Spacer(Modifier.height(18.dp))
      Button(onClick = onOpenSettings) {
        Text("Open Settings")
      }
    } else {
      Text("SuperTalk", color = Color(0xFF8A8A93), fontSize = 13.sp)
    }
    Spacer(Modifier.weight(0.3f))
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = 34.dp),
      horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
      callActionButton(
        { Icon(Icons.Filled.CallEnd, contentDescription = null, tint = Color.White) },
        declineColor,
        "Decline",
        true,
        onDecline,
      )
      callActionButton(
        { Icon(Icons.Filled.Call, contentDescription = null, tint = Color.White) },
        acceptColor,
        "Accept",
        !micPermissionDenied,
        onAccept,
      )
    }
  }
}

/** One-line human status for the call; an active call shows its elapsed time. */
@Composable
fun CallStatusLine(state: CallUiState) {
  // Used as an expression, so this `when` must cover every status and end reason; a new enum value
  // will not compile until it has a branch.
  val label = when (state.phase) {
    CallStatus.CONNECTING, CallStatus.EXCHANGING -> "Connecting…"
    CallStatus.CALLING -> "Calling…"
    CallStatus.ACTIVE -> "Connected"
    CallStatus.ENDED -> when (state.endReason) {
      CallEndReason.TIMEOUT, CallEndReason.NO_ANSWER -> "No answer"
      CallEndReason.BUSY, CallEndReason.DECLINED, CallEndReason.SELF_ENDED -> "Call ended"
      CallEndReason.FAILED -> "Connection lost"
      // Shows the recorded start error when there is one.
      CallEndReason.ERROR -> state.startError ?: "Could not connect"
      // An ended call with no reason gets the same text as a busy or declined one.
      null -> "Call ended"
    }
  }
  // An active call shows its running timer in place of the label.
  if (state.phase == CallStatus.ACTIVE) showElapsedTime(state.activeSinceMs)
  else Row(verticalAlignment = Alignment.CenterVertically) {
    // The spinner appears only while the connection is still being set up.
    if (state.phase == CallStatus.CONNECTING || state.phase == CallStatus.EXCHANGING) {
      CircularProgressIndicator(Modifier.size(14.dp), color = Color(0xFFB39DDB), strokeWidth = 2.dp)
      Spacer(Modifier.size(8.dp))
    }
    Text(label, color = Color(0xFFC9C9CF), fontSize = 15.sp)
  }
}

/**
 * The root's call overlay over the signed-in shell for TDLib 1:1 calls: a ringing call shows
 * [IncomingCallScreen] (accepting asks for the microphone, and the camera on video calls, first),
 * a call being set up, connected or just ended shows [CallScreen]; with no call it shows nothing.
 */
@Composable
fun CallOverlay(calls: CallController) {
  val call = calls.state.collectAsState().value ?: return
  // Back is the call screens' own, as their taps are: it reaches no screen hidden beneath (a chat closed, a group call left).
  BackHandler {}
  val context = LocalContext.current
  val peer = calls.getDisplayName(call.userId)
  // A refusal is the ring's own: a new ring (the same peer's too, once the last call ended) starts without it.
  var micDenied by remember(call.userId, call.phase) { mutableStateOf(false) }
  // Only a refused microphone keeps the call ringing (a refused camera answers with audio); one allowed before is
  // not asked again, so the grant is read from the context rather than from the result. The prompt is the ring's own
  // too: an answer that comes after the ring ended (a turn may lie between) accepts no later ring.
  val permissions = key(call.userId, call.phase) { rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
    if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) calls.acceptCall() else micDenied = true
  } }
  if (call.phase == CallState.Incoming) {
    IncomingCallScreen(
      peer, call.isVideo, micDenied, call.status,
      onAccept = {
        val needed = listOfNotNull(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA.takeIf { call.isVideo })
          .filter { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (needed.isEmpty()) calls.acceptCall() else permissions.launch(needed.toTypedArray())
      },
      onDecline = calls::hangUp,
      onOpenSettings = {
        context.startActivity(
          Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
      },
    )
    return
  }
  var speaker by remember { mutableStateOf(context.getSystemService(AudioManager::class.java)?.isSpeakerphoneOn == true) }
  val connected = call.phase == CallState.Connected
  // Saved, so a recreated screen (turned) goes on counting from the connect.
  val since = rememberSaveable(connected) { System.currentTimeMillis() }.takeIf { connected }
  val ended = call.phase == CallState.Ended
  val status = when {
    connected -> CallStatus.ACTIVE
    ended -> CallStatus.ENDED
    // An accepted incoming call waits for TDLib as "Connecting…"; an outgoing one rings the peer.
    call.status == "Connecting…" -> CallStatus.CONNECTING
    else -> CallStatus.CALLING
  }
  // A failed call carries its reason in the status text; a plain hang-up has none.
  val failure = call.status.takeIf { ended && it != "Call ended" }
  CallScreen(
    CallUiState(
      status, peer, call.isVideo, call.muted, speaker, call.videoEnabled, false, since,
      failure?.let { CallEndReason.ERROR }, null, failure, null,
    ),
    onToggleMute = calls::toggleMute,
    onToggleSpeaker = {
      speaker = !speaker
      context.getSystemService(AudioManager::class.java)?.isSpeakerphoneOn = speaker
    },
    onToggleCamera = calls::toggleCamera,
    onEnd = calls::hangUp,
  ) {}
}
