// Stand-in for the minified androidx.compose.ui.graphics.vector.ImageVector.Builder as the icon
// builders use it: a 24x24 builder whose viewport equals its size (tint left at its defaults),
// a(builder, nodes, fill, fillAlpha, strokeLineJoin, strokeLineMiter) = a filled path, b() = build().
package U0

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

class d_2(name: String, width: Float, height: Float, autoMirror: Boolean, @Suppress("UNUSED_PARAMETER") defaults: Int) {
    private val builder = ImageVector.Builder(
        name = name, defaultWidth = width.dp, defaultHeight = height.dp,
        viewportWidth = width, viewportHeight = height, autoMirror = autoMirror
    )

    fun b(): ImageVector = builder.build()

    companion object {
        @JvmStatic
        fun a(builder: d_2, nodes: List<PathNode>, fill: Brush?, fillAlpha: Float, strokeLineJoin: Int, strokeLineMiter: Float) {
            builder.builder.addPath(
                pathData = nodes, pathFillType = PathFillType.NonZero, fill = fill, fillAlpha = fillAlpha,
                stroke = null, strokeAlpha = 1f, strokeLineWidth = 1f, strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = when (strokeLineJoin) { 0 -> StrokeJoin.Miter; 1 -> StrokeJoin.Round; else -> StrokeJoin.Bevel },
                strokeLineMiter = strokeLineMiter
            )
        }
    }
}
