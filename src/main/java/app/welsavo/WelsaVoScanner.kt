/*
 * Walks a WelsaVo table's control bytes as 64-bit groups of eight slots and yields every element
 * in a full slot into a sequence. It records each slot index on the iterator before yielding it.
 */
package app.welsavo

import app.iteration.WelsaVoIterator

public class WelsaVoScanner(val table: WelsaVo, val iterator: WelsaVoIterator) {
    public suspend fun SequenceScope<Any?>.scan() {
        val controlBytes = table.controlBytes
        // Groups 0 through cap are scanned, so the final control long is never read as a group,
        // and fewer than two longs means nothing is scanned.
        val cap = controlBytes.size - 2
        var i = 0
        if (cap < 0) return
        scan@ while (true) {
            var group = controlBytes[i]
            val end = i == cap
            // Skip groups without any full slot; -0x7f7f7f7f7f7f7f80L is 0x8080808080808080
            if (group.inv() shl 7 and group and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                val limit = if(end) {
                    // At i == cap, (0).inv() is -1, and its ushr 31 is 1, so only seven slots of
                    // the last group are visited.
                    8 - (i - cap).inv().ushr(31)
                } else {
                    8
                }
                repeat(limit) { j ->
                    // a full slot has the high bit of its control byte clear
                    if ((group and 0xFF) < 0x80) {
                        val index = (i shl 3) + j
                        iterator.current = index
                        yield(table.elements[index])
                    }
                    group = group shr 8
                }
                if(limit != 8) {
                    break@scan
                }
            }
            if(end) {
                break@scan
            }
            i += 1
        }

    }
}
