// Stand-in for WebRTC's AudioSource (native library not loadable on a JVM).
package org.webrtc;

public class AudioSource {
    private boolean disposed;

    public void dispose() { disposed = true; }

    public boolean isDisposed() { return disposed; }
}
