// Stand-ins for two minified names of ImageAnalysisTask's frame hand-off (kind != 0): CameraX's
// holder of the analyzer (L_2) and ML Kit's continuation that hands on a detection's result (q0).
package s

/** Holds the analyzer [M] that frames go to. */
class L_2(@JvmField val M: Any)

/** What a finished detection passes on: its result, for a frame of [width] x [height]. */
fun q0(detector: Any, width: Int, height: Int): (w3.m_2) -> Any? = { it.g() }
