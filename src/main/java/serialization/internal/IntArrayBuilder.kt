/*
 * Collects ints in a growable array and builds a copy trimmed to the filled length.
 */
package serialization.internal

internal class IntArrayBuilder : ScanItemHelper() {

    lateinit var data: IntArray

    var size = 0

    override fun build(): Any = data.copyOf(size)

    override fun position(): Int = size

    override fun ensureCapacity(requestedSize: Int) {
        if (data.size < requestedSize) {
            data = data.copyOf(
                newSize = maxOf(data.size * 2, requestedSize)
            )
        }
    }
}
