/*
 * Turns peer connection callbacks into call state changes and signaling messages. ICE reaching
 * CONNECTED or COMPLETED moves an exchanging call to ACTIVE, cancels a waiting job when cleanup
 * was flagged, and publishes the state; FAILED ends the call with an error. Locally gathered
 * candidates are sent as JSON over the call's signaling transport. Remote video tracks go to
 * CallManager.updateRemoteTrack, and the remaining callbacks do nothing.
 */
package app.call2

import app.calls.ui.Call
import app.rtc.signaling.CallEndReason
import app.rtc.signaling.CallStatus
import org.json.JSONObject
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.VideoTrack

class PeerObserver(private val callManager: CallManager) : PeerConnection.Observer {
    override fun onSignalingChange(state: PeerConnection.SignalingState) {}
    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
        when (state) {
            PeerConnection.IceConnectionState.CONNECTED,
            PeerConnection.IceConnectionState.COMPLETED -> {
                val call = callManager.model.call as Call
                val state = call.state
                // Only the EXCHANGING state moves on, so a CONNECTED followed by a COMPLETED
                // publishes once.
                if (state.state == CallStatus.EXCHANGING) {
                    state.state = CallStatus.ACTIVE
                    if (state.pendingCleanup) {
                        // The flag is cleared and the job nulled so the cancel runs only once.
                        state.pendingCleanup = false
                        state.connection?.let { peerMgr ->
                            (peerMgr.call as Call).let {
                                it.job?.cancel(null)
                                it.job = null
                            }
                        }
                    }
                    state.publishState()
                }
            }

            PeerConnection.IceConnectionState.FAILED -> {
                val call = callManager.model.call as Call
                val state = call.state
                // Skips calls that already ended, so end runs at most once from here.
                if (state.state != CallStatus.ENDED) {
                    state.end(CallEndReason.ERROR, null)
                }
            }

            else -> {}
        }
    }
    override fun onIceConnectionReceivingChange(receiving: Boolean) {}
    override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}
    override fun onIceCandidate(candidate: IceCandidate) {
        val call = callManager.model.call as Call
        val state = call.state
        // Candidates are dropped once the call ended, or when there is no connection or signaling.
        if (state.state == CallStatus.ENDED) return
        val mgr = state.connection ?: return
        val signaling = (mgr.call as Call).signaling ?: return
        // Produces {"t":"ice","candidate":{"candidate":sdp,"sdpMLineIndex":n,"sdpMid":mid}},
        // leaving out sdpMid when it is null.
        val payload = JSONObject()
            .put("t", "ice")
            .put(
                "candidate",
                JSONObject()
                    .put("candidate", candidate.sdp)
                    .put("sdpMLineIndex", candidate.sdpMLineIndex)
                    .apply { candidate.sdpMid?.let { put("sdpMid", it) } }
            )
        signaling.transport.send(payload.toString())
    }
    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
    override fun onAddStream(stream: MediaStream) {}
    override fun onRemoveStream(stream: MediaStream) {}
    override fun onDataChannel(dc: DataChannel) {}
    override fun onRenegotiationNeeded() {}
    /**
     * Audio and other non-video tracks are ignored here and in onAddTrack.
     */
    override fun onTrack(transceiver: RtpTransceiver) {
        val track = transceiver.receiver.track()
        if (track is VideoTrack) {
            callManager.updateRemoteTrack(track)
        }
    }
    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {}
    override fun onAddTrack(
        receiver: RtpReceiver,
        streams: Array<out MediaStream>
    ) {
        val track = receiver.track()
        if (track is VideoTrack) {
            callManager.updateRemoteTrack(track)
        }
    }
}
