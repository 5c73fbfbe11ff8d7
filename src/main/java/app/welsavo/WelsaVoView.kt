/*
 * Exposes a WelsaVo table as a MutableSet of nullable elements and forwards most calls to it.
 * removeAll does its own probe: it hashes each element, matches the element's 7-bit tag against
 * eight control bytes at a time, and removes the element by slot. retainAll scans the full slots
 * in place and removes those absent from the argument.
 */
package app.welsavo

import app.iteration.WelsaVoIterator

public class WelsaVoView(private val table: WelsaVo)
    : MutableSet<Any?> {

    override val size: Int
        get() = table.size

    override fun add(element: Any?): Boolean =
        table.add(element)

    override fun addAll(elements: Collection<Any?>): Boolean {
        val size = table.size
        elements.forEach {
            val index = table.findInsertIndex(it)
            table.elements[index] = it
        }
        // A change is detected only by comparing the table size before and after, so adding
        // elements that are already present returns false.
        return size != table.size
    }

    override fun clear() {
        table.clear()
    }

    override fun contains(element: Any?): Boolean = table.contains(element)

    /**
     * Returns `true` if this collection contains all elements of the specified collection [elements].
     */
    override fun containsAll(elements: Collection<Any?>): Boolean = elements.all {
        table.contains(it)
    }

    override fun isEmpty(): Boolean {
        return table.isEmpty()
    }

    override fun iterator(): MutableIterator<Any?> = WelsaVoIterator(table)

    override fun remove(element: Any?): Boolean {
        return table.remove(element)
    }

    override fun removeAll(elements: Collection<Any?>): Boolean {
        val size = table.size
        elements.forEach { element ->
            // Probe the control bytes group by group for the element's slot
            val hash = (element?.hashCode() ?: 0) * -862048943
            val spread = hash xor (hash shl 16)
            val h2 = spread and 0x7f
            val capacity = table.capacity
            var probeOffset = (spread ushr 7) and capacity
            var probeIndex = 0
            var found = -1
            probe@ while (true) {
                val controlBytes = table.controlBytes
                val index = probeOffset shr 3
                val offset = (probeOffset and 7) shl 3
                // Joins two longs to read eight bytes from an unaligned slot. When offset is 0,
                // the mask drops the high part, because a shift by 64 would act as a shift by 0.
                val group = (((-offset.toLong()) shr 63) and (controlBytes[index + 1] shl (64 - offset))) or
                    (controlBytes[index] ushr offset)
                val candidates = (h2.toLong() * 0x0101010101010101L) xor group
                // -0x7f7f7f7f7f7f7f80L is 0x8080808080808080, the high bit of every byte
                var matches = candidates.inv() and (candidates - 0x0101010101010101L) and -0x7f7f7f7f7f7f7f80L
                while (matches != 0L) {
                    // The trailing zero count divided by 8 gives the byte position in the group,
                    // which is added to probeOffset and wrapped by capacity.
                    val slot = ((matches.countTrailingZeroBits() shr 3) + probeOffset) and capacity
                    if (table.elements[slot] == element) {
                        found = slot
                        break@probe
                    }
                    // Clears the lowest set bit to move to the next candidate.
                    matches = matches and (matches - 1L)
                }
                // An empty slot in the group ends the probe
                if (group and (group.inv() shl 6) and -0x7f7f7f7f7f7f7f80L != 0L) {
                    break@probe
                }
                // Each step moves 8 further than the last one, so probing visits groups at
                // triangular offsets.
                probeIndex += 8
                probeOffset = (probeOffset + probeIndex) and capacity
            }
            if (found >= 0) {
                table.removeAt(found)
            }
        }
        return size != table.size
    }

    override fun retainAll(elements: Collection<Any?>): Boolean {
        val controlBytes = table.controlBytes
        val lastIndex = controlBytes.size - 2
        if (lastIndex < 0) {
            return false
        }
        var modified = false
        var i = 0
        while (true) {
            var group = controlBytes[i]
            // Skip groups without any full slot
            if (group.inv() shl 7 and group and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                // As in the scanner, this is 7 on the last group and 8 on every other group.
                val limit = 8 - ((i - lastIndex).inv() ushr 31)
                for (j in 0 until limit) {
                    if ((group and 0xFFL) < 0x80L) {
                        val index = (i shl 3) + j
                        // The group was copied before any removals, so slots removed here do not
                        // change which later bytes of this group are checked.
                        if (!elements.contains(table.elements[index])) {
                            table.removeAt(index)
                            modified = true
                        }
                    }
                    group = group shr 8
                }
                if (limit != 8) {
                    return modified
                }
            }
            if (i == lastIndex) {
                return modified
            }
            i += 1
        }
    }
}
