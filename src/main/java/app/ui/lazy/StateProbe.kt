/*
 * Float readers over the node's scrollSemantics, chosen by kind: 0 gives the viewport size minus
 * the content padding, 1 the scroll offset, and any other kind the maximum scroll offset.
 */
package app.ui.lazy

class StateProbe(
    private val node: LazyListStateImpl,
    private val kind: Int
) : () -> Float {
    override fun invoke(): Float {
        when (kind) {
            0 -> {
                return (node.scrollSemantics.viewportSize - node.scrollSemantics.contentPadding).toFloat()
            }

            1 -> {
                return node.scrollSemantics.scrollOffset
            }

            else -> {
                return node.scrollSemantics.maxScrollOffset
            }
        }
    }
}
