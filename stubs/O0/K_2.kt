// Stand-in for the minified, merged RectangleShapeKt / ColorKt of androidx.compose.ui.graphics:
// a = RectangleShape, d(argb) = Color(argb) as a raw packed long.
package O0

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

object K_2 {
    @JvmField val a: Shape = RectangleShape

    @JvmStatic fun d(argb: Long): Long = Color(argb).value.toLong()
}
