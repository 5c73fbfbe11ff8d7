// Stand-in for WebRTC's DefaultVideoEncoderFactory (its software encoders are native): no encoders.
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context context, boolean intelVp8, boolean h264HighProfile) {}

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) { return null; }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() { return new VideoCodecInfo[0]; }
}
