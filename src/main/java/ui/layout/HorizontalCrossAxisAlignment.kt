/*
 * Wraps a HorizontalAlignment and returns the offset for an item of width 0 within space, passing
 * 0 as the content size and respecting the layout direction. Equality follows the wrapped
 * alignment, and the hash uses its bias.
 */
package ui.layout

import ui.alignment.HorizontalAlignment
import ui.unit.LayoutDirection

/** Aligns children horizontally along a layout's cross axis. */
class HorizontalCrossAxisAlignment(val horizontal: HorizontalAlignment) {
    fun align(space: Int, layoutDirection: LayoutDirection): Int =
        horizontal.align(0, space, layoutDirection)

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is HorizontalCrossAxisAlignment -> false
        else -> horizontal == other.horizontal
    }

    override fun hashCode(): Int = horizontal.bias.hashCode()

    override fun toString() = "HorizontalCrossAxisAlignment(horizontal=$horizontal)"
}
