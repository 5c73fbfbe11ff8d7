/*
 * Visits one IntervalEntry and, for each index inside both the interval and [start, end], makes
 * the item key. It passes that key to prefetchScope.f and stores it in buffer.O at offset
 * buffer.M. Example: start 5 and end 9, with an interval starting at 8 of size 4, visit indices 8
 * and 9.
 */
package app.ui.lazy

import T.w_2
import A5.x_2

class PrefetchItems (val start: Int, val end: Int, val prefetchScope: w_2, val buffer: x_2) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        val interval = p1 as IntervalEntry
        val keyFactory = interval.value.key
        val intervalStart = interval.startIndex
        // Only the part of the interval that overlaps [start, end] is visited.
        val max = Math.max(this.start, intervalStart)
        val min = Math.min(this.end, interval.size + intervalStart - 1)
        if (max <= min) {
            for (i in max..min) {
                val key = keyFactory?.invoke(i - intervalStart) ?: DefaultItemKey(i)
                prefetchScope.f(i, key)
                (buffer.O as Array<Any?>)[i - buffer.M] = key
            }
        }
    }
}
