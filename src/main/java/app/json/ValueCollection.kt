/*
 * Presents the values of a backing container as a Java Collection: an ArrayMap when kind is 0, an
 * OrderedSet otherwise. iterator, size, clear and contains test kind == 0, while addAll, isEmpty
 * and the removal methods test kind != 1, so only kinds 0 and 1 route the same way in every
 * method. Adding always throws UnsupportedOperationException. On the OrderedSet path, removals
 * call ensureMutable before touching elements, and the inherited bulk removals remove through this
 * class's iterator.
 */
package app.json

import app.collections2.OrderedSet
import app.collections2.OrderedSetIterator
import java.util.AbstractCollection

public class ValueCollection(
    public val source: Any,
    public val kind: Int,
) : AbstractCollection<Any?>() {
    override public fun iterator(): MutableIterator<Any?> {
        if (kind == 0) {
            return MapIterator(source as ArrayMap, Array<Slot>(8) { LatLng2(2) })
        } else {
            return OrderedSetIterator(source as OrderedSet, 2)
        }
    }
    override val size: Int
        get() {
            val accessor = source
            if (kind == 0) {
                return (accessor as ArrayMap).count
            } else {
                return (accessor as OrderedSet).count
            }
        }

    override public fun clear() {
        if (kind == 0) {
            (source as ArrayMap).clear()
        } else {
            (source as OrderedSet).clear()
        }
    }
    override public fun contains(element: Any?): Boolean {
        if (kind == 0) {
            return (source as ArrayMap).containsValue(element)
        } else {
            return (source as OrderedSet).containsValue(element)
        }
    }
    override public fun add(element: Any?): Boolean {
        if (kind == 0) {
            throw UnsupportedOperationException()
        } else {
            throw UnsupportedOperationException()
        }
    }

    /**
     * The inherited addAll calls add for each element, so a non-empty argument throws and an empty
     * one returns false.
     */
    override public fun addAll(elements: Collection<Any?>): Boolean {
        if (kind != 1) {
            return super.addAll(elements)
        } else {
            throw UnsupportedOperationException()
        }
    }

    /**
     * For other kinds the inherited version reports whether size is 0.
     */
    override public fun isEmpty(): Boolean {
        if (kind != 1) {
            return super.isEmpty()
        } else {
            return (source as OrderedSet).isEmpty()
        }
    }

    override public fun remove(element: Any?): Boolean {
        if (kind != 1) {
            return super.remove(element)
        } else {
            (source as OrderedSet).ensureMutable()
            var removed: Boolean
            // A negative index means no equal value, so false is returned with the set unchanged.
            val index = (source as OrderedSet).indexOfValue(element)
            if (index < 0) {
                removed = false
            } else {
                (source as OrderedSet).removeEntryAt(index)
                removed = true
            }
            return removed
        }
    }

    override public fun removeAll(elements: Collection<Any?>): Boolean {
        if (kind != 1) {
            return super.removeAll(elements)
        } else {
            (source as OrderedSet).ensureMutable()
            // ensureMutable runs first so it happens before the inherited loop removes anything
            // through the iterator.
            return super.removeAll(elements)
        }
    }

    override public fun retainAll(elements: Collection<Any?>): Boolean {
        if (kind != 1) {
            return super.retainAll(elements)
        } else {
            (source as OrderedSet).ensureMutable()
            return super.retainAll(elements)
        }
    }
}
