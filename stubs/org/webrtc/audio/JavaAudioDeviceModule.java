// Stand-in for WebRTC's JavaAudioDeviceModule (native library not loadable on a JVM): no audio device.
package org.webrtc.audio;

import android.content.Context;

/**
 * Builder options are ignored, and the native pointer is 0 rather than a created module.
 */
public class JavaAudioDeviceModule implements AudioDeviceModule {
    public static Builder builder(Context context) { return new Builder(); }

    @Override
    public long getNativeAudioDeviceModulePointer() { return 0; }

    @Override
    public void release() {}

    @Override
    public void setSpeakerMute(boolean mute) {}

    @Override
    public void setMicrophoneMute(boolean mute) {}

    public static class Builder {
        public Builder setUseHardwareAcousticEchoCanceler(boolean use) { return this; }

        public Builder setUseHardwareNoiseSuppressor(boolean use) { return this; }

        public JavaAudioDeviceModule createAudioDeviceModule() { return new JavaAudioDeviceModule(); }
    }
}
