/*
 * Caches alpha, color filter and layout direction across draws, calling a or b only when alpha or
 * the filter changes, then insets the scope to the requested size around onDraw.
 */
package app.graphics

import L2.o_2
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.LayoutDirection

abstract class Painter {
    var a_3: o_2? = null
    var colorFilter: ColorFilter? = null
    var alpha: Float = 1.0f
    var layoutDirection: LayoutDirection = LayoutDirection.Ltr

    abstract fun a(alpha: Float)

    abstract fun b(colorFilter: ColorFilter?)

    fun draw(
        scope: DrawScope,
        size: Size,
        alpha: Float,
        colorFilter: ColorFilter?
    ) {
        if (this.alpha != alpha) {
            a(alpha)
            this.alpha = alpha
        }

        if (this.colorFilter != colorFilter) {
            b(colorFilter)
            this.colorFilter = colorFilter
        }

        val layoutDirection = scope.layoutDirection
        if (this.layoutDirection != layoutDirection) {
            this.layoutDirection = layoutDirection
        }

        // Shrink the drawing area on the right and bottom to the requested size.
        val insetRight = scope.size.width - size.width
        val insetBottom = scope.size.height - size.height
        // For example, a 100×80 scope and a 60×40 size inset by 40 and 40, leaving the top-left
        // 60×40.
        scope.drawContext.transform.inset(0.0f, 0.0f, insetRight, insetBottom)
        try {
            // Zero alpha or an empty size skips onDraw, but the inset is still undone.
            if (alpha > 0.0f) {
                if (size.width > 0.0f && size.height > 0.0f) {
                    onDraw(scope)
                }
            }
        } finally {
            // Runs even if onDraw throws, so the scope's transform is restored for later drawing.
            scope.drawContext.transform.inset(-0.0f, -0.0f, -insetRight, -insetBottom)
        }
    }

    abstract fun getIntrinsicSize(): Size

    abstract fun onDraw(drawScope: DrawScope)
}
