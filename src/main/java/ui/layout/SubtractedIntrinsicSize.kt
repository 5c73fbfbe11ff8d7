/*
 * Subtracts second's value from first's in each of the four intrinsic dimensions and clamps the
 * result at zero, so min widths of 80 and 50 give 30, while 50 and 80 give 0. Width queries pass
 * the layout direction to both providers; height queries take only the density. Equality and the
 * hash depend on the order of the pair, so (a - b) does not equal (b - a).
 */
package ui.layout

import kotlin.math.max
import ui.unit.Density
import ui.unit.LayoutDirection

/**
 * An [IntrinsicSizeProvider] whose measured intrinsic size is the difference in intrinsic dimensions of
 * [first] and [second], never below zero.
 */
class SubtractedIntrinsicSize(
    val first: IntrinsicSizeProvider,
    val second: IntrinsicSizeProvider
) : IntrinsicSizeProvider {
    override fun minWidth(density: Density, layoutDirection: LayoutDirection): Int {
        return max(
            0,
            first.minWidth(density, layoutDirection) - second.minWidth(density, layoutDirection)
        )
    }

    override fun minHeight(density: Density): Int {
        return max(0, first.minHeight(density) - second.minHeight(density))
    }

    override fun maxWidth(density: Density, layoutDirection: LayoutDirection): Int {
        return max(
            0,
            first.maxWidth(density, layoutDirection) - second.maxWidth(density, layoutDirection)
        )
    }

    override fun maxHeight(density: Density): Int {
        return max(0, first.maxHeight(density) - second.maxHeight(density))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is SubtractedIntrinsicSize && other.first == first && other.second == second
    }

    override fun hashCode(): Int {
        var result = first.hashCode()
        result = 31 * result + second.hashCode()
        return result
    }

    override fun toString(): String {
        return "($first - $second)"
    }
}
