// Stand-in for WebRTC's PeerConnection (native library not loadable on a JVM). It connects two peers
// of one process: an offer or answer carries its peer's key, and once both sides hold a local and a
// remote description naming each other, each side gathers one candidate and reports CONNECTED;
// a data channel that either side created then opens with its twin on the other side.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Peers of one process meet through the static PEERS map, keyed by a random UUID that each SDP
 * carries. Unlike WebRTC, there is no media or network path: added tracks are only listed, and
 * received candidates are stored but never used.
 */
public class PeerConnection {
    private static final Map<String, PeerConnection> PEERS = new ConcurrentHashMap<>();

    private final Observer observer;
    private final String key = UUID.randomUUID().toString();
    private final List<MediaStreamTrack> tracks = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final List<DataChannel> channels = new ArrayList<>();
    private SessionDescription local;
    private PeerConnection remote;
    private boolean connected;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
        PEERS.put(key, this);
    }

    /**
     * Returns null, where WebRTC returns the RtpSender for the track.
     */
    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        tracks.add(track);
        return null;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label);
        channels.add(channel);
        return channel;
    }

    /**
     * Always empty; WebRTC lists the connection's transceivers.
     */
    public List<RtpTransceiver> getTransceivers() { return Collections.emptyList(); }

    /**
     * Constraints are ignored; the SDP is fixed audio-only text naming this peer's key.
     */
    public void createOffer(SdpObserver sdp, MediaConstraints constraints) { create(sdp, SessionDescription.Type.OFFER); }

    public void createAnswer(SdpObserver sdp, MediaConstraints constraints) {
        if (remote == null) sdp.onCreateFailure("no remote offer");
        else create(sdp, SessionDescription.Type.ANSWER);
    }

    private void create(SdpObserver sdp, SessionDescription.Type type) {
        if (closed) { sdp.onCreateFailure("closed"); return; }
        sdp.onCreateSuccess(new SessionDescription(type, "v=0\r\no=standin " + key + " 1 IN IP4 127.0.0.1\r\ns=-\r\nm=audio 9 RTP/AVP 111\r\n"));
    }

    public void setLocalDescription(SdpObserver sdp, SessionDescription description) {
        local = description;
        sdp.onSetSuccess();
        maybeConnect();
    }

    public void setRemoteDescription(SdpObserver sdp, SessionDescription description) {
        PeerConnection peer = PEERS.get(keyOf(description.description));
        // A description whose key no live peer holds, or one naming this peer, is rejected, where
        // WebRTC accepts any valid SDP.
        if (peer == null || peer == this) { sdp.onSetFailure("unknown peer"); return; }
        remote = peer;
        sdp.onSetSuccess();
        maybeConnect();
    }

    private static String keyOf(String sdp) {
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("o=standin ")) return line.split(" ")[1];
        }
        return "";
    }

    private synchronized void maybeConnect() {
        PeerConnection peer = remote;
        // Both sides connect in one call, on the thread of whichever side set its description
        // last; WebRTC reports these events on its own signaling thread.
        if (connected || peer == null || local == null || peer.local == null || peer.remote != this) return;
        connected = true;
        peer.connected = true;
        for (PeerConnection side : new PeerConnection[] {this, peer}) {
            side.observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 1 127.0.0.1 9 typ host " + side.key));
            side.observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            side.observer.onConnectionChange(PeerConnectionState.CONNECTED);
        }
        for (PeerConnection side : new PeerConnection[] {this, peer}) {
            PeerConnection other = side == this ? peer : this;
            for (DataChannel channel : side.channels) {
                DataChannel twin = new DataChannel(channel.label());
                other.observer.onDataChannel(twin);
                channel.open(twin);
            }
        }
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        remoteCandidates.add(candidate);
        return true;
    }

    public void close() {
        if (closed) return;
        closed = true;
        PEERS.remove(key);
        PeerConnection peer = remote;
        if (connected && peer != null && !peer.closed) peer.observer.onIceConnectionChange(IceConnectionState.DISCONNECTED);
    }

    public void dispose() { close(); }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(List<String> urls) { return new Builder(urls); }

        public static Builder builder(String url) { return new Builder(Collections.singletonList(url)); }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            Builder(List<String> urls) { this.urls = urls; }

            public Builder setUsername(String username) { this.username = username; return this; }

            public Builder setPassword(String password) { this.password = password; return this; }

            public IceServer createIceServer() { return new IceServer(urls, username, password); }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;

        public RTCConfiguration(List<IceServer> iceServers) { this.iceServers = iceServers; }
    }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {}

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {}

        default void onTrack(RtpTransceiver transceiver) {}
    }
}
