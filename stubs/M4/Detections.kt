// Stand-in for M4.a_2, an R8-merged lambda of ImageAnalysisTask's frame hand-off (kind 12): a
// detection's result goes to the analyzer that asked for it.
package M4

class a_2(private val analyzer: app.chat2.VisionAnalyzer, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) = analyzer.deliver(result)
}
