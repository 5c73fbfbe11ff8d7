package app.enums

import java.io.Serializable

/**
 * Positions equal ordinals, so lookups succeed only when an entry sits at index equal to its
 * ordinal.
 */
public class EnumEntriesList<T : Enum<T>> internal constructor(private val entries: Array<T>) : AbstractList<T>(), Serializable {
    override val size: Int
        get() = entries.size

    override fun contains(element: T): Boolean {
        // An entry is present only if it sits at its own ordinal
        val ordinal = element.ordinal
        // The range check keeps an ordinal past a shorter array from throwing.
        return ordinal >= 0 && ordinal < entries.size && entries[ordinal] === element
    }

    override fun get(index: Int): T {
        val length = entries.size
        if (index < 0 || index >= length) {
            throw IndexOutOfBoundsException("index: $index, size: $length")
        }
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        // An entry is present only if it sits at its own ordinal
        val ordinal = element.ordinal
        return if (ordinal >= 0 && ordinal < entries.size && entries[ordinal] === element) ordinal else -1
    }

    /**
     * An entry can only match at its own ordinal, so the first and last index always agree.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)
}
