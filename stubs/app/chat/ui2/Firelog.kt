// Stand-ins for the minified ML Kit telemetry (firelog) types that ImageAnalysisTask's frame
// hand-off logs through: the logger's options (L4_2), the logger (O4_2), the image formats (b3_2),
// the image source (g3_2), the image details (h3_2) and the event (m3_2). Telemetry isn't rebuilt:
// the logger keeps when it last logged each event; L2.i drops the events.
package app.chat.ui2

class L4_2

/** The logger: [i] when each event was last logged, [e] its version lookup, [g] its library's name. */
class O4_2(@JvmField val options: Any) {
    @JvmField val i = HashMap<Any, Any>()
    @JvmField val e = w3.m_2()
    @JvmField val g: Any = "vision-common"
}

enum class b3_2 { BITMAP, YUV_420_888, YV12, NV16, NV21, UNKNOWN_FORMAT }

enum class g3_2 { ANDROID_MEDIA_IMAGE }

class h3_2(@JvmField val details: C2.l_2)

enum class m3_2 { INPUT_IMAGE_CONSTRUCTION }
