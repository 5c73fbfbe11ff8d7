/*
 * Holds everything one call needs: an Api and a CallSocket sharing one Transport, the audio route,
 * the CallSession state machine and the UI state flow. startCall fills in media, signaling and
 * callId after construction. hangUp and fail end the call through CallSession.end. release tears
 * it down once, clearing signaling and media before launching mediaTeardown on scope, so readers
 * of those fields see null rather than objects being disposed. uiStateView is the same flow object
 * as uiState, not a copy.
 */
package app.calls.ui

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.util.Log
import app.api.Api
import app.audio.AudioRoute
import app.auth.Session
import app.call2.CallManager
import app.rtc.signaling.CallSocket
import app.net.Transport
import app.rtc.signaling.CallEndReason
import app.rtc.signaling.CallParams
import app.rtc.signaling.CallSession
import app.rtc.signaling.CallStatus
import app.rtc.signaling.Signaling
import app.chat.DefaultValueProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class Call(
    @JvmField val context: Context,
    @JvmField val scope: CoroutineScope,
    @JvmField val role: CallParams,
    peer: String,
    video: Boolean,
    @JvmField val serverUrl: String,
    httpSession: String?,
    callId: String?,
) {
    /**
     * Set by startCall once the socket is connected; null before that and after release.
     */
    @JvmField
    var signaling: Signaling? = null

    /**
     * Set by startCall after the local tracks are added; release hands it to mediaTeardown and
     * clears it.
     */
    @JvmField
    var media: CallManager? = null

    @JvmField
    var job: Job? = null

    /**
     * Set only by release; once true, hangUp, fail and a second release do nothing.
     */
    @JvmField
    var ended: Boolean = false

    /**
     * For a caller, the offer returned by createCall, later passed into the signaling URL.
     */
    @JvmField
    var peerSdp: String? = null

    @JvmField
    val session: Session = Session(httpSession, 13)

    @JvmField
    val api: Api

    @JvmField
    val http: CallSocket

    /**
     * A single Transport backs both the REST api and the call socket.
     */
    init {
        val transport = Transport()
        api = Api(serverUrl, transport)
        http = CallSocket(transport)
    }

    @JvmField
    val audio: AudioRoute = AudioRoute(context)

    /**
     * Given for an incoming call; for a caller, startCall overwrites it with the id from
     * createCall.
     */
    @JvmField
    var callId: String? = callId

    @JvmField
    val state: CallSession = CallSession(role, DefaultValueProvider(8))

    @JvmField
    val uiState: MutableStateFlow<CallUiState> = MutableStateFlow(
        CallUiState(CallStatus.CONNECTING, peer, video, false, false, video, false, null, null, null, null, null)
    )

    @JvmField
    val uiStateView: MutableStateFlow<CallUiState> = uiState

    /**
     * Tells the server first by sending an end message on the connection's signaling socket, if
     * both exist, then ends the session as SELF_ENDED. The socket is reached through
     * state.connection's call, not this.signaling.
     */
    fun hangUp() {
        if (!ended && state.state != CallStatus.ENDED) {
            if (state.state != CallStatus.ENDED) {
                val conn = state.connection
                if (conn != null) {
                    val sig = (conn.call as Call).signaling
                    if (sig != null) {
                        sig.socket.send("{\"t\":\"end\"}")
                    }
                }
            }

            state.end(CallEndReason.SELF_ENDED, null)
        }
    }

    /**
     * Order matters: the job is cancelled and the socket closed (1000 is the normal WebSocket
     * close code) before audio is reset and media is disposed.
     */
    fun release() {
        if (!ended) {
            ended = true
            job?.cancel(null)

            val sig = signaling
            if (sig != null) {
                sig.socket.close(1000, "bye")
            }
            signaling = null

            val finalMedia = media
            media = null

            val audio = this.audio
            val audioManager = audio.audioManager as AudioManager
            // Wrapped in runCatching so an audio error still lets the focus fields be cleared and
            // teardown be launched.
            runCatching {
                // API 31 and later clear the communication device; older releases stop Bluetooth
                // SCO instead.
                if (Build.VERSION.SDK_INT >= 31) {
                    audioManager.clearCommunicationDevice()
                } else {
                    audioManager.stopBluetoothSco()
                }
                audioManager.isSpeakerphoneOn = false
                audioManager.mode = 0
                val request = audio.focusRequest as AudioFocusRequest?
                if (request != null) {
                    audioManager.abandonAudioFocusRequest(request)
                }
            }
            audio.focusRequest = null
            audio.focusListener = null

            // Uses the media captured before the field was nulled, so teardown runs even though
            // the field is already cleared.
            scope.launch { mediaTeardown(finalMedia) }
        }
    }

    companion object {
        @JvmStatic
        fun fail(call: Call, reason: String) {
            Log.e("DwCall", "call failed: $reason")
            if (!call.ended && call.state.state != CallStatus.ENDED) {
                call.state.end(CallEndReason.ERROR, null)
            }
        }
    }
}
