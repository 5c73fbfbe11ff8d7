package app.calls.ui

import app.call2.CallQuality
import app.rtc.signaling.CallEndReason
import app.rtc.signaling.CallStatus

/** What the call screen and the call notification show of one own-server call. */
data class CallUiState(
    val status: CallStatus,
    val peer: String,
    val video: Boolean,
    @JvmField val muted: Boolean,
    @JvmField val speaker: Boolean,
    @JvmField val cameraOn: Boolean,
    val remoteVideo: Boolean,
    val activeSinceMs: Long?,
    val endReason: CallEndReason?,
    val endCode: Int?,
    val errorMessage: String?,
    val cameraQuality: CallQuality?,
) {
    val phase: CallStatus get() = status
    val peerName: String get() = peer
    val isVideo: Boolean get() = video
    val speakerOn: Boolean get() = speaker
    val startError: String? get() = errorMessage

    /** This state with the three in-call toggles set (Java callers have no named copy). */
    fun withToggles(muted: Boolean, speaker: Boolean, cameraOn: Boolean) = copy(muted = muted, speaker = speaker, cameraOn = cameraOn)
}
