// Stand-in for the native group and 1:1 call engine org.telegram.messenger.voip.NativeInstance (its
// tgcalls library doesn't load on a JVM): only the members the app calls. A group instance
// answers resetGroupInstance with a join payload, and the join response with "connected", so the
// call code runs; no audio or video is carried.
package org.telegram.messenger.voip;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;
import win.discussion.tg.webrtc.VideoSink;

public class NativeInstance {
    private static final AtomicLong handles = new AtomicLong();

    public interface PayloadCallback {
        void run(int ssrc, String payload);
    }

    public interface RequestBroadcastPartCallback {
        void run(long timestamp, long duration, int videoChannel, int quality);
    }

    public interface RequestCurrentTimeCallback {
        void run(long task);
    }

    public interface VideoSourcesCallback {
        void run(long task, int[] ssrcs);
    }

    public static final class SsrcGroup {
        public String semantics;
        public int[] ssrcs;

        public SsrcGroup(String semantics, int[] ssrcs) {
            this.semantics = semantics;
            this.ssrcs = ssrcs;
        }
    }

    private final PayloadCallback payloadCallback;
    private Instance.OnStateUpdatedListener onStateUpdatedListener;
    private long videoCapturer;
    private boolean muted;
    private boolean stopped;

    private NativeInstance(long videoCapturer, PayloadCallback payloadCallback) {
        this.videoCapturer = videoCapturer;
        this.payloadCallback = payloadCallback;
    }

    public static NativeInstance makeGroup(String logPath, long videoCapturer, boolean screencast,
            boolean noiseSuppression, PayloadCallback payloadCallback, Object audioLevelsCallback,
            VideoSourcesCallback unknownParticipantsCallback, RequestBroadcastPartCallback requestBroadcastPartCallback,
            RequestBroadcastPartCallback cancelRequestBroadcastPartCallback,
            RequestCurrentTimeCallback requestCurrentTimeCallback, boolean isConference) {
        return new NativeInstance(videoCapturer, payloadCallback);
    }

    /** A 1:1 call's instance for a ready call; the stand-in carries no media and sends no signaling. */
    public static NativeInstance make(String version, String config, Object[] endpoints, byte[] encryptionKey,
            boolean isOutgoing, VideoSink remoteSink) {
        return new NativeInstance(0L, null);
    }

    public void setOnSignalingDataListener(Instance.OnSignalingDataListener listener) {
    }

    /** A capturer handle; 0 when no camera can be opened (none can on this host without a renderer). */
    public static long createVideoCapturer(Object localSink, int type) {
        return localSink == null ? 0L : handles.incrementAndGet();
    }

    public static void destroyVideoCapturer(long handle) {
    }

    public void setOnStateUpdatedListener(Instance.OnStateUpdatedListener listener) {
        onStateUpdatedListener = listener;
    }

    /** Starts a fresh group session: reports this side's audio ssrc and join payload. */
    public void resetGroupInstance(boolean set, boolean disconnect) {
        if (stopped || payloadCallback == null) return;
        int ssrc = (int) (System.nanoTime() & 0x7fffffff);
        payloadCallback.run(ssrc, "{\"ssrc\":" + ssrc + ",\"ufrag\":\"\",\"pwd\":\"\",\"fingerprints\":[]}");
    }

    /** The server's answer to the join: the session counts as connected (state 1). */
    public void setJoinResponsePayload(String payload) {
        if (!stopped && onStateUpdatedListener != null) onStateUpdatedListener.onStateUpdated(1, false);
    }

    /** The network under the session drops (state 0) or comes back (state 1), as the engine reports it. */
    public void networkChanged(boolean connected) {
        if (!stopped && onStateUpdatedListener != null) onStateUpdatedListener.onStateUpdated(connected ? 1 : 0, false);
    }

    public void onRequestTimeComplete(long task, long time) {
    }

    public void onStreamPartAvailable(long ts, ByteBuffer buffer, int size, long timestamp, int videoChannel, int quality) {
    }

    public void setupOutgoingVideoCreated(long videoCapturer) {
        this.videoCapturer = videoCapturer;
    }

    public void setVideoState(int videoState) {
    }

    public void clearVideoCapturer() {
        videoCapturer = 0;
    }

    public long addIncomingVideoOutput(int quality, String endpointId, SsrcGroup[] ssrcGroups, VideoSink sink, long audioSsrc) {
        return handles.incrementAndGet();
    }

    public void removeIncomingVideoOutput(long nativeRemoteSink) {
    }

    public void setMuteMicrophone(boolean mute) {
        muted = mute;
    }

    public void stop() {
        stopped = true;
    }

    public void stopGroup() {
        stopped = true;
    }
}
