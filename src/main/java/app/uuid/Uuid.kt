/*
 * Holds a 128-bit identifier as two longs. It provides value equality, ordering by the high half
 * and then the low half, and a 36-character hyphenated hexadecimal string.
 */
package app.uuid

import app.chat.ui.HexWriter
import app.text.CharsetHolder
import java.io.Serializable

class Uuid(
    val mostSignificantBits: Long,
    val leastSignificantBits: Long
) : Comparable<Uuid>, Serializable {
    // Both halves are compared as unsigned values.
    override fun compareTo(other: Uuid): Int {
        val l = mostSignificantBits
        val l1 = other.mostSignificantBits
        // The low halves decide the order only when the high halves are equal.
        return if (l == l1)
            java.lang.Long.compareUnsigned(leastSignificantBits, other.leastSignificantBits)
        else java.lang.Long.compareUnsigned(l, l1)

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Uuid) return false
        return mostSignificantBits == other.mostSignificantBits && leastSignificantBits == other.leastSignificantBits
    }

    override fun hashCode(): Int {
        // Folds the two halves into one long, then XORs its upper and lower 32 bits into the int.
        val hilo = mostSignificantBits xor leastSignificantBits
        return (hilo shr 32).toInt() xor hilo.toInt()
    }

    override fun toString(): String {
        // The hyphens at indices 8, 13, 18 and 23 split the 36 bytes into hex groups of 8, 4, 4, 4
        // and 12 characters.
        val buffer = ByteArray(36)
        HexWriter.writeHex(mostSignificantBits, buffer, 0, 0, 4)
        buffer[8] = '-'.code.toByte()
        HexWriter.writeHex(mostSignificantBits, buffer, 9, 4, 6)
        buffer[13] = '-'.code.toByte()
        HexWriter.writeHex(mostSignificantBits, buffer, 14, 6, 8)
        buffer[18] = '-'.code.toByte()
        HexWriter.writeHex(leastSignificantBits, buffer, 19, 0, 2)
        buffer[23] = '-'.code.toByte()
        HexWriter.writeHex(leastSignificantBits, buffer, 24, 2, 8)
        return String(buffer, CharsetHolder.DEFAULT)
    }

    companion object {

        /**
         * Both halves are zero, so it sorts before every other Uuid under the unsigned comparison.
         */
        val NIL: Uuid = Uuid(0L, 0L)
    }

}
