// Stand-in for WebRTC's PeerConnectionFactory (its native library doesn't load on a JVM): it makes
// the stand-in PeerConnection, AudioSource and AudioTrack of this folder; there is no camera here.
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.AudioDeviceModule;

/**
 * createVideoSource, createVideoTrack and getRtpSenderCapabilities throw
 * UnsupportedOperationException here, which WebRTC's do not; initialize and all builder settings
 * are ignored.
 */
public class PeerConnectionFactory {
    public static void initialize(InitializationOptions options) {}

    public static Builder builder() { return new Builder(); }

    public AudioSource createAudioSource(MediaConstraints constraints) { return new AudioSource(); }

    public AudioTrack createAudioTrack(String id, AudioSource source) { return new AudioTrack(id); }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        throw new UnsupportedOperationException("no camera in the stand-in");
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        throw new UnsupportedOperationException("no camera in the stand-in");
    }

    public RtpCapabilities getRtpSenderCapabilities(MediaStreamTrack.MediaType type) {
        throw new UnsupportedOperationException("no codecs in the stand-in");
    }

    public void dispose() {}

    public static class InitializationOptions {
        public static Builder builder(Context context) { return new Builder(); }

        public static class Builder {
            public Builder setEnableInternalTracer(boolean enable) { return this; }

            public InitializationOptions createInitializationOptions() { return new InitializationOptions(); }
        }
    }

    public static class Builder {
        public Builder setAudioDeviceModule(AudioDeviceModule module) { return this; }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) { return this; }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) { return this; }

        public PeerConnectionFactory createPeerConnectionFactory() { return new PeerConnectionFactory(); }
    }
}
