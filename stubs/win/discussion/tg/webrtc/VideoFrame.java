// Stand-in for win.discussion.tg.webrtc.VideoFrame (the call library's copy of org.webrtc.VideoFrame):
// a frame's size, rotation and time.
package win.discussion.tg.webrtc;

/**
 * Keeps sizes and rotation but no pixel buffer, unlike WebRTC's VideoFrame, which wraps one.
 */
public class VideoFrame {
    private final int width;
    private final int height;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(int width, int height, int rotation, long timestampNs) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? width : height;
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? height : width;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }
}
