// Stand-in for win.discussion.tg.webrtc.VideoSink (the call library's copy of org.webrtc.VideoSink).
package win.discussion.tg.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
