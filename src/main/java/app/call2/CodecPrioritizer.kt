package app.call2

import org.webrtc.RtpCapabilities

/** Orders the video codecs so that VP9 comes first. */
object CodecPrioritizer {
    /** The codecs with VP9 first; the same list when VP9 is absent or already first. */
    fun prioritizeVp9(codecs: List<RtpCapabilities.CodecCapability>): List<RtpCapabilities.CodecCapability> {
        val (vp9, rest) = codecs.partition { it.name.equals("VP9", ignoreCase = true) }
        val ordered = vp9 + rest
        return if (ordered == codecs) codecs else ordered
    }
}
