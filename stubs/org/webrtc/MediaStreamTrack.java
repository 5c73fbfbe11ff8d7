// Stand-in for WebRTC's MediaStreamTrack (native library not loadable on a JVM): id, kind, enabled.
package org.webrtc;

/**
 * Keeps id, kind and enabled in fields; the long constructor always makes a video track named from
 * the number, where WebRTC reads both from the native track.
 */
public class MediaStreamTrack {
    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";

    private final String id;
    private final String kind;
    private boolean enabled = true;
    private boolean disposed;

    public MediaStreamTrack(long nativeTrack) { this("track-" + nativeTrack, VIDEO_TRACK_KIND); }

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() { return id; }

    public String kind() { return kind; }

    public boolean enabled() { return enabled; }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public State state() { return disposed ? State.ENDED : State.LIVE; }

    public void dispose() { disposed = true; }

    public boolean isDisposed() { return disposed; }

    public enum State { LIVE, ENDED }

    public enum MediaType { MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO }
}
