// Stand-in for win.discussion.tg.webrtc.EglBase (the call library's copy of org.webrtc.EglBase):
// a shared context handle; no EGL on this host.
package win.discussion.tg.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public Context getEglBaseContext() {
        return context;
    }
}
