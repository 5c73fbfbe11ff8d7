package app.calls.ui

import app.call2.CallQuality
import app.rtc.signaling.CallEndReason
import app.rtc.signaling.CallStatus

/** What the call screen and the call notification show of one own-server call. */
data class CallUiState(
    val status: CallStatus,
    val peer: String,
    val video: Boolean,
    val muted: Boolean,
    val speaker: Boolean,
    val cameraOn: Boolean,
    val remoteVideo: Boolean,
    val activeSinceMs: Long?,
    val endReason: CallEndReason?,
    val endCode: Int?,
    val errorMessage: String?,
    val cameraQuality: CallQuality?,
) {
    val phase: CallStatus get() = status
}
