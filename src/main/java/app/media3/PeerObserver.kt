/*
 * Reacts to peer connection callbacks for the session held in ConnectionBuilder.current and
 * ignores every other callback. An incoming data channel is adopted by the session's active state
 * and given a DirectChannelObserver. Each locally gathered ICE candidate is sent as a JSON "ice"
 * message over the session's connection. Both handlers do nothing when no current session exists.
 */
package app.media3

import org.json.JSONObject
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver

class PeerObserver : PeerConnection.Observer {
    override fun onSignalingChange(state: PeerConnection.SignalingState) {}

    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {}

    override fun onIceConnectionReceivingChange(receiving: Boolean) {}

    override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}

    override fun onConnectionChange(state: PeerConnection.PeerConnectionState) {}

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}

    override fun onAddStream(stream: MediaStream) {}

    override fun onRemoveStream(stream: MediaStream) {}

    override fun onDataChannel(channel: DataChannel) {
        // Channels that arrive while there is no session or no active state are dropped.
        val active = ConnectionBuilder.current?.activeState ?: return
        // Only the first channel is kept; later channels get no observer.
        if (active.channel != null) return
        active.channel = channel
        channel.registerObserver(DirectChannelObserver(channel, active))
    }

    override fun onRenegotiationNeeded() {}

    override fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>) {}

    override fun onIceCandidate(candidate: IceCandidate) {
        // Candidates gathered before a connection exists are dropped, not queued.
        val ses = ConnectionBuilder.current ?: return
        val connection = ses.connection ?: return
        val iceCandidate = candidate.sdp
        val mid = candidate.sdpMid
        val index = candidate.sdpMLineIndex
        // JSONObject.NULL keeps the sdpMid key present when the mid is null, since putting a plain
        // null would remove the key.
        val payload = JSONObject()
            .put("t", "ice")
            .put(
                "candidate",
                JSONObject()
                    .put("candidate", iceCandidate)
                    .put("sdpMid", mid ?: JSONObject.NULL)
                    .put("sdpMLineIndex", index)
            )
            .toString()
        connection.send(payload)
    }

    override fun onTrack(transceiver: RtpTransceiver) {}
}
