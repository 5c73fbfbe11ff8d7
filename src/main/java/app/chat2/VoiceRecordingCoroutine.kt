/*
 * Builds the pointer-input block for press-and-hold voice recording. It claims a press only when
 * the mic gesture is allowed and the press lands in the right-hand mic slot. It then starts
 * recording or requests the microphone permission, and follows that pointer until release. On
 * release it classifies the gesture by whether the pointer stayed near the slot and how long it
 * was held, and then sends, discards or leaves the recording running. If the coroutine is
 * cancelled mid-gesture, any recording that started is discarded.
 */
package app.chat2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.core.content.ContextCompat
import androidx.compose.ui.unit.dp
import app.telegram.TdClient2
import app.telegram.VoiceRecorder
import java.util.concurrent.CancellationException

/**
 * Press-and-hold gesture on the mic area at the right edge of the input bar.
 * Starts a voice recording on press and, on release, sends it, cancels it or
 * keeps it running depending on how long and where the pointer was held.
 */
fun voiceRecordingCoroutine(
    onShowError: (String) -> Unit,
    enabledState: MutableState<Boolean>,
    inputText: MutableState<String>,
    appContext: Context,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    recorder: g1.P0_2?,
    recordingState: VoiceRecorder,
    chatRepository: o5.c_2,
    cipher: ChannelGroups?,
    chatKey: TdClient2?,
    chatId: Long,
    peerId: Long?,
    messageId: () -> Long?,
    onComplete: () -> Unit
): suspend AwaitPointerEventScope.() -> Unit = gesture@{
    // requireUnconsumed makes this ignore a press already taken by another handler.
    val down = awaitFirstDown(requireUnconsumed = true)
    // The gesture goes on only while enabledState is false and the draft is blank. Otherwise it
    // returns without consuming the press, so other handlers still receive it.
    if (enabledState.value || !inputText.value.isBlank()) return@gesture

    // The mic slot is the last 48dp of the bar's width. For example, a 1080px bar at density 2.75
    // gives 1080 - 132 = 948px, so a press at x = 900 is left alone.
    val micAreaStart = size.width - MicButtonWidth.toPx()
    val touchSlop = viewConfiguration.touchSlop
    if (down.position.x < micAreaStart) return@gesture
    down.consume()

    // Without the RECORD_AUDIO grant, the permission dialog is launched and started stays false.
    // The loop below still tracks the press, but nothing is recorded or sent afterwards.
    val started = if (ContextCompat.checkSelfPermission(
            appContext,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        startRecording(recorder, recordingState, onShowError, enabledState)
    } else {
        permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        false
    }

    var cancelled = false
    var insideBounds = true
    var recordingDurationMs = 0L
    try {
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Main)
            // The original pointer is preferred, with any pointer as a fallback. Tracking stops
            // when an event carries no changes at all.
            val change = event.changes.firstOrNull { it.id == down.id }
                ?: event.changes.firstOrNull()
                ?: break
            val position = change.position
            // Duration runs from the down event to the latest event, including the release event.
            recordingDurationMs = change.uptimeMillis - down.uptimeMillis
            // A change already consumed by another handler ends the gesture as a cancel.
            if (change.isConsumed) {
                cancelled = true
                break
            }
            // The release breaks out before insideBounds is updated, so the last pressed position
            // decides whether the pointer slid off.
            if (!change.pressed) break
            change.consume()
            // Sliding out of the mic area (with touch slop) cancels on release
            insideBounds = position.x >= micAreaStart - touchSlop &&
                position.y >= -touchSlop && position.y <= size.height + touchSlop
        }
    } catch (e: CancellationException) {
        // A started recording is cancelled before rethrowing so it isn't left running; rethrowing
        // keeps the coroutine cancelled.
        if (started) {
            cancelRecording(recordingState, enabledState)
        }
        throw e
    }

    // With no recording started, the release does nothing.
    if (!started) return@gesture
    if (cancelled) {
        cancelRecording(recordingState, enabledState)
        return@gesture
    }
    // Sliding off takes priority over duration. Otherwise, under 250ms is a tap, 250–499ms is too
    // short, and 500ms or more sends. For example, 300ms inside gives HOLD_TOO_SHORT, while 700ms
    // outside gives SLIDE_OFF_CANCEL.
    val gesture = when {
        !insideBounds -> RecordGesture.SLIDE_OFF_CANCEL
        recordingDurationMs < 250L -> RecordGesture.TAP_START
        recordingDurationMs >= 500L -> RecordGesture.HOLD_SEND
        else -> RecordGesture.HOLD_TOO_SHORT
    }
    when (gesture) {
        // A quick tap keeps the recording running
        RecordGesture.TAP_START -> Unit
        // messageId is read only here, so the value current at release is the one sent.
        RecordGesture.HOLD_SEND -> finishRecording(
            recordingState,
            chatRepository,
            enabledState,
            onShowError,
            cipher,
            chatKey,
            chatId,
            peerId,
            messageId(),
            onComplete
        )
        RecordGesture.HOLD_TOO_SHORT -> {
            cancelRecording(recordingState, enabledState)
            onShowError("Recording was too short.")
        }
        RecordGesture.SLIDE_OFF_CANCEL -> cancelRecording(recordingState, enabledState)
    }
}

/** The mic slot: the composer's 48dp mic box at the input bar's right edge. */
private val MicButtonWidth = 48.dp

/**
 * These are the release outcomes, chosen from insideBounds and recordingDurationMs.
 */
private enum class RecordGesture { TAP_START, HOLD_SEND, HOLD_TOO_SHORT, SLIDE_OFF_CANCEL }
