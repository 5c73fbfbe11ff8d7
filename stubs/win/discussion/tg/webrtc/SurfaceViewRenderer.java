// Stand-in for win.discussion.tg.webrtc.SurfaceViewRenderer (the call library's copy of
// org.webrtc.SurfaceViewRenderer): a SurfaceView that keeps the last frame's size instead of
// drawing it with EGL.
package win.discussion.tg.webrtc;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private boolean initialized;
    private boolean mirror;
    private volatile int frameWidth;
    private volatile int frameHeight;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, Object rendererEvents) {
        initialized = true;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void release() {
        initialized = false;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!initialized) return;
        frameWidth = frame.getRotatedWidth();
        frameHeight = frame.getRotatedHeight();
    }
}
