/*
 * Keeps list scroll state and writes it as entries into the config passed to j. updateScrollState
 * rebuilds the scroll range from StateProbe readers, plus the scroll-to-index action when
 * scrolling is enabled. j writes the key-to-index lookup, the range on the vertical or horizontal
 * axis, the optional action, a viewport-length entry and the collection info.
 */
package app.ui.lazy

import Z.f0_2
import f1.o0_2

class LazyListStateImpl(
    var itemProvider: e5.g_2,
    var scrollSemantics: ScrollSemantics,
    var orientation: f0_2,
    var scrollEnabled: Boolean,
    var reversed: Boolean
) : H0.p_2(), o0_2 {

    lateinit var scrollAxisRange: m1.g_2
    var identifier: ScrollIndexLookup? = null
    val scrollAction = ScrollIndexLookup(this, 0)

    /**
     * Runs first so the lateinit scrollAxisRange is set before j can read it; after scrollEnabled
     * or reversed changes, updateScrollState has to run again for the change to show.
     */
    init {
        updateScrollState()
    }

    fun updateScrollState() {
        scrollAxisRange = m1.g_2(StateProbe(this, 1), StateProbe(this, 2), reversed)
        // The scroll-to-index action only exists while scrolling is enabled.
        identifier = if (scrollEnabled) ScrollIndexLookup(this, 1) else null
    }

    override fun j(config: m1.i) {
        m1.r_2.f(config)
        config.f(m1.p_2.E, scrollAction)
        if (orientation == f0_2.Vertical) {
            m1.p_2.p.a(config, scrollAxisRange)
        } else {
            m1.p_2.o.a(config, scrollAxisRange)
        }
        val scrollToIndex = identifier
        if (scrollToIndex != null) {
            config.f(m1.h_2.f, m1.a_2(null, scrollToIndex))
        }
        val viewportLength = StateProbe(this, 0)
        config.f(m1.h_2.A, m1.a_2(null, g0.M_2(viewportLength, 13)))
        m1.p_2.f.a(config, scrollSemantics.collectionInfo())
    }

    override fun t0(): Boolean {
        return false
    }
}
