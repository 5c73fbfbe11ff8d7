// Readable stand-in names for the packed longs of androidx.compose.ui.geometry Offset and Size:
// the float bits of x (width) in the high half, y (height) in the low half.
package app.chat.ui

object PointPacking {
    fun pack(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
}

object SizePacking {
    fun pack(width: Float, height: Float): Long = PointPacking.pack(width, height)
}
