// Stand-in for WebRTC's DefaultVideoDecoderFactory (its software decoders are native): no decoders.
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context context) {}

    @Override
    public VideoDecoder createDecoder(VideoCodecInfo info) { return null; }
}
