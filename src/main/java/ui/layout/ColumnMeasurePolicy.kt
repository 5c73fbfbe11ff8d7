/*
 * Stacks children top to bottom, with height as the main axis and width as the cross axis. measure
 * passes its constraints, the arrangement's spacing in whole pixels and this policy itself to
 * measureFlex, so the LayoutPolicy overrides here (childConstraints, mainAxisSize, crossAxisSize,
 * arrange, layoutChildren) supply the column-specific steps of that pass. layoutChildren places
 * each child at the y offset from the arrangement and the x offset from horizontalAlignment. The
 * four intrinsic methods answer size queries without measuring, summing fixed children and sharing
 * the rest among weighted ones. Equality depends only on the arrangement and the alignment.
 */
package ui.layout

import ui.alignment.HorizontalAlignment
import ui.constraints.createConstraints
import ui.constraints.fetchSize
import ui.measure.IntrinsicMeasurable
import ui.measure.IntrinsicMeasureScope
import ui.measure.Measurable
import ui.measure.MeasurePolicy
import ui.measure.MeasureResult
import ui.measure.MeasureScope
import ui.measure.Placeable
import ui.unit.Constraints

/**
 * Measure policy that stacks its children vertically.
 *
 * @param verticalArrangement The arrangement of the layout's children.
 * @param horizontalAlignment The horizontal alignment applied to the layout's children.
 */
class ColumnMeasurePolicy(
    val verticalArrangement: VerticalArrangement,
    val horizontalAlignment: HorizontalAlignment,
) : MeasurePolicy, LayoutPolicy {
    /**
     * Builds the constraints for one child. Without clamp the child gets a min width of 0 and the
     * given heights and max width as they are. With clamp, finite heights are capped at 262142 and
     * the width limit is derived from the capped height.
     */
    override fun childConstraints(
        minHeight: Int,
        maxHeight: Int,
        maxWidth: Int,
        clamp: Boolean
    ) = if (clamp) {
        // Clamp the heights, then derive the width limit from the resulting height.
        val finiteMinHeight = minOf(minHeight, 262142)
        // An unbounded max height stays Int.MAX_VALUE rather than being capped, so the width step
        // below can still tell that it was unbounded.
        val finiteMaxHeight = if (maxHeight == Int.MAX_VALUE) {
            Int.MAX_VALUE
        } else {
            minOf(maxHeight, 262142)
        }
        // fetchSize is taken of the max height, or of the min height when the max is unbounded;
        // for example, minHeight 100 with maxHeight Int.MAX_VALUE uses 100.
        val allowedWidth =
            (if (finiteMaxHeight == Int.MAX_VALUE) finiteMinHeight else finiteMaxHeight).fetchSize()
        // A bounded max width is narrowed to allowedWidth; an unbounded one passes through as
        // Int.MAX_VALUE.
        val clampedMaxWidth = if (maxWidth != Int.MAX_VALUE) {
            minOf(allowedWidth, maxWidth)
        } else {
            maxWidth
        }
        createConstraints(
            minWidth = minOf(allowedWidth, 0),
            maxWidth = clampedMaxWidth,
            minHeight = finiteMinHeight,
            maxHeight = finiteMaxHeight
        )
    } else {
        createConstraints(
            minWidth = 0,
            maxWidth = maxWidth,
            minHeight = minHeight,
            maxHeight = maxHeight
        )
    }

    /**
     * Vertical positions come from verticalArrangement, which is given the total height, the
     * children's heights and the output array.
     */
    override fun arrange(
        totalSize: Int,
        measureScope: MeasureScope,
        sizes: IntArray,
        outPositions: IntArray,
    ) {
        verticalArrangement.arrange(totalSize, measureScope, sizes, outPositions)
    }

    /**
     * The main axis is vertical, so a child's main size is its height and its cross size, below,
     * is its width.
     */
    override fun mainAxisSize(placeable: Placeable) = placeable.height

    override fun crossAxisSize(placeable: Placeable) = placeable.width

    /**
     * The placeables array starts with one null slot per child, and the spacing is rounded to
     * pixels once for the whole pass.
     */
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        return measureFlex(
            flexMeasurePolicy = this@ColumnMeasurePolicy,
            constraintsMinWidth = constraints.minWidth,
            constraintsMaxWidth = constraints.maxWidth,
            constraintsMinHeight = constraints.minHeight,
            constraintsMaxHeight = constraints.maxHeight,
            spaceBetweenItems = verticalArrangement.spacing.roundToPx(),
            measureScope = this,
            measurables = measurables,
            placeables = arrayOfNulls(measurables.size),
            childrenCount = measurables.size
        )
    }

    /**
     * layout takes width then height, so the cross size comes first. Each child gets x from
     * horizontalAlignment within the cross size and y from mainAxisPositions at the same index;
     * every slot must be filled by now, or the !! throws.
     */
    override fun layoutChildren(
        placeables: Array<Placeable?>,
        measureScope: MeasureScope,
        mainAxisPositions: IntArray,
        mainAxisLayoutSize: Int,
        crossAxisLayoutSize: Int
    ): MeasureResult {
        return measureScope.layout(crossAxisLayoutSize, mainAxisLayoutSize, emptyMap()) {
            placeables.forEachIndexed { index, placeable ->
                val crossAxis = horizontalAlignment.align(
                    placeable!!.width,
                    crossAxisLayoutSize,
                    measureScope.layoutDirection
                )
                placeable.place(x = crossAxis, y = mainAxisPositions[index])
            }
        }
    }

    /**
     * Unweighted children add their min intrinsic height. Weighted children instead set a
     * per-unit-weight height, the largest rounded childHeight / weight, which is scaled by the
     * total weight so that each weighted child gets at least its own height. Example: weights 1
     * and 2 with heights 30 and 40 give max(30, 20) = 30 per unit, times 3 = 90. Children with
     * negative weight are ignored.
     */
    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int
    ): Int {
        val spaceBetweenItems = verticalArrangement.spacing.roundToPx()
        // Returning early on an empty list keeps the spacing term, size - 1, from going negative.
        if (measurables.isEmpty()) return 0
        var totalHeight = 0
        var additionalSpace = 0
        var totalWeight = 0f
        for (index in 0 until measurables.size) {
            val measurable = measurables[index]
            val weight = measurable.flexParentData.weightOf()
            val childHeight = measurable.minIntrinsicHeight(width)
            if (weight == 0f) {
                totalHeight += childHeight
            } else if (weight > 0f) {
                totalWeight += weight
                additionalSpace = maxOf(additionalSpace, Math.round(childHeight / weight))
            }
        }
        val totalWeightedHeight = Math.round(additionalSpace * totalWeight) + totalHeight
        return spaceBetweenItems * (measurables.size - 1) + totalWeightedHeight
    }

    /**
     * Uses the same scheme as minIntrinsicHeight, but with each child's max intrinsic height.
     */
    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int
    ): Int {
        val spacePx = verticalArrangement.spacing.roundToPx()
        if (measurables.isEmpty()) return 0
        var fixedHeight = 0
        var maxWeightedHeight = 0
        var totalWeight = 0f
        for (index in 0 until measurables.size) {
            val measurable = measurables[index]
            val weight = measurable.flexParentData.weightOf()
            val childHeight = measurable.maxIntrinsicHeight(width)
            if (weight == 0f) {
                fixedHeight += childHeight
            } else if (weight > 0f) {
                totalWeight += weight
                maxWeightedHeight = maxOf(maxWeightedHeight, Math.round(childHeight / weight))
            }
        }
        val totalWeightedHeight = Math.round(maxWeightedHeight * totalWeight) + fixedHeight
        return spacePx * (measurables.size - 1) + totalWeightedHeight
    }

    /**
     * Spacing is reserved first, capped at height. Each unweighted child, in order, then takes its
     * max intrinsic height limited to what remains and is asked for its min width at that height.
     * The height left after that is split by weight. Example: height 100, no spacing, one fixed
     * child 40 high and weights 1 and 3 leave 60, which is round(60 / 4) = 15 per unit, so the
     * weighted children are queried at 15 and 45. The result is the widest answer.
     */
    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int
    ): Int {
        val spaceBetweenItems = verticalArrangement.spacing.roundToPx()
        if (measurables.isEmpty()) return 0
        var fixedHeightSum = Math.min(spaceBetweenItems * (measurables.size - 1), height)
        var weightSum = 0f
        var maxWidth = 0
        for (index in 0 until measurables.size) {
            val measurable = measurables[index]
            val weight = measurable.flexParentData.weightOf()
            if (weight == 0f) {
                // With unbounded height, each fixed child gets its full max intrinsic height.
                val available = if (height == Int.MAX_VALUE) {
                    Int.MAX_VALUE
                } else {
                    height - fixedHeightSum
                }
                val childHeight = Math.min(measurable.maxIntrinsicHeight(Int.MAX_VALUE), available)
                fixedHeightSum += childHeight
                maxWidth = maxOf(maxWidth, measurable.minIntrinsicWidth(childHeight))
            } else if (weight > 0f) {
                weightSum += weight
            }
        }
        // With no weighted children this is 0, and the loop below asks no child. Unbounded height
        // passes through as Int.MAX_VALUE instead of being divided, and a negative remainder
        // becomes 0.
        val availableVerticalSpace = if (weightSum == 0f) 0 else if (height == Int.MAX_VALUE) {
            Int.MAX_VALUE
        } else {
            (height - fixedHeightSum).coerceAtLeast(0).let { remaining ->
                Math.round(remaining / weightSum)
            }
        }
        for (index in 0 until measurables.size) {
            val measurable = measurables[index]
            val weight = measurable.flexParentData.weightOf()
            if (weight > 0f) {
                // The per-unit height times the weight gives the child's height; Int.MAX_VALUE
                // stays unbounded instead of being multiplied.
                val size = if (availableVerticalSpace != Int.MAX_VALUE) {
                    Math.round(availableVerticalSpace * weight)
                } else {
                    Int.MAX_VALUE
                }
                maxWidth = maxOf(maxWidth, measurable.minIntrinsicWidth(size))
            }
        }
        return maxWidth
    }

    /**
     * Mirrors minIntrinsicWidth but asks each child for its max intrinsic width. Here
     * minIntrinsicWidths adds up reserved height, the spacing plus the fixed children's heights,
     * not widths.
     */
    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int
    ): Int {
        val spaceBetweenItems = verticalArrangement.spacing.roundToPx()
        if (measurables.isEmpty()) return 0
        val spaceBetweenTotal = spaceBetweenItems * (measurables.size - 1)
        var minIntrinsicWidths =
            Math.min(spaceBetweenTotal, height)
        var maxWidth = 0
        var totalWeight = 0f
        for (index in 0 until measurables.size) {
            val measurable = measurables[index]
            val weight = measurable.flexParentData.weightOf()
            if (weight == 0f) {
                // childWidth first holds the height still available and is then narrowed to the
                // child's max intrinsic height, so the value given to maxIntrinsicWidth is a
                // height.
                var childWidth = if (height == Int.MAX_VALUE) {
                    Int.MAX_VALUE
                } else {
                    height - minIntrinsicWidths
                }
                childWidth = Math.min(measurable.maxIntrinsicHeight(Int.MAX_VALUE), childWidth)
                minIntrinsicWidths += childWidth
                maxWidth = maxOf(maxWidth, measurable.maxIntrinsicWidth(childWidth))
            } else if (weight > 0f) {
                totalWeight += weight
            }
        }
        // As in minIntrinsicWidth: 0 without weighted children, unbounded height kept as is, and
        // otherwise the remaining height, at least 0, divided by the total weight.
        val availableVerticalSpace = if (totalWeight == 0f) 0 else if (height == Int.MAX_VALUE) {
            Int.MAX_VALUE
        } else {
            (height - minIntrinsicWidths).coerceAtLeast(0).let {
                Math.round(it / totalWeight)
            }
        }
        for (index in 0 until measurables.size) {
            val measurable = measurables[index]
            val weight = measurable.flexParentData.weightOf()
            if (weight > 0f) {
                val size = if (availableVerticalSpace != Int.MAX_VALUE) {
                    Math.round(availableVerticalSpace * weight)
                } else {
                    Int.MAX_VALUE
                }
                val childWidth = measurable.maxIntrinsicWidth(size)
                maxWidth = maxOf(maxWidth, childWidth)
            }
        }
        return maxWidth
    }

    /**
     * Two policies are equal when their arrangements and alignments are equal; hashCode combines
     * the arrangement's hash with the alignment's bias.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ColumnMeasurePolicy) return false

        if (verticalArrangement != other.verticalArrangement) return false
        if (horizontalAlignment != other.horizontalAlignment) return false

        return true
    }

    override fun hashCode(): Int {
        var result = verticalArrangement.hashCode()
        result = 31 * result + horizontalAlignment.bias.hashCode()
        return result
    }

    override fun toString() =
        "ColumnMeasurePolicy(verticalArrangement=$verticalArrangement, " +
                "horizontalAlignment=$horizontalAlignment)"
}
