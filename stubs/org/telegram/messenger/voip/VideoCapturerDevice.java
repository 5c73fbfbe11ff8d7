// Stand-in for org.telegram.messenger.voip.VideoCapturerDevice (the native camera capturer): only
// the shared EGL context the renderers are initialised with.
package org.telegram.messenger.voip;

import win.discussion.tg.webrtc.EglBase;

public final class VideoCapturerDevice {
    private static EglBase eglBase;

    private VideoCapturerDevice() {
    }

    public static synchronized EglBase getEglBase() {
        if (eglBase == null) eglBase = new EglBase();
        return eglBase;
    }
}
