// Stand-in for the minified androidx.compose.ui.graphics.Color companion and helpers, with
// colours as raw packed longs: b = Black, c = White, b(alpha, color) = color.copy(alpha).
package O0

import androidx.compose.ui.graphics.Color

object u_2 {
    @JvmField val b: Long = Color.Black.value.toLong()
    @JvmField val c: Long = Color.White.value.toLong()

    @JvmStatic fun b(alpha: Float, color: Long): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()
}
