// Readable stand-in name for androidx.compose.ui.geometry.Size's getters on its packed long.
package geometry

object SizeOps {
    fun width(size: Long): Float = Float.fromBits((size shr 32).toInt())

    fun height(size: Long): Float = Float.fromBits(size.toInt())
}
