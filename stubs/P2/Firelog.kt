// Stand-ins for minified Play services helpers that ImageAnalysisTask's frame hand-off names:
// Preconditions.checkArgument (t_2), a telemetry event (n_2) and the library-version lookup (f_2).
package P2

object t_2 {
    fun a(message: String, condition: Boolean) = require(condition) { message }
}

/** A telemetry event, built from [builder]. */
class n_2(@JvmField val builder: j3.d_2)

class f_2 {
    companion object {
        /** The version of a library, by name: none is installed here, so it is empty. */
        @JvmField
        val c = Versions()
    }

    class Versions {
        fun a(library: Any?): String = ""
    }
}
