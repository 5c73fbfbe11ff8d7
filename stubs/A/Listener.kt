// Stand-in for A.j_2, an R8-merged listener of ImageAnalysisTask's frame hand-off: kind 21 hands a
// detection's result to [target] (M4.a_2), kind 22 closes the frame [target] once detection is done.
package A

class j_2(private val target: Any, private val kind: Int) : (Any?) -> Unit, w3.c_2 {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?) {
        (target as (Any?) -> Unit)(result)
    }

    override fun a(task: w3.m_2) {
        (target as AutoCloseable).close()
    }
}
