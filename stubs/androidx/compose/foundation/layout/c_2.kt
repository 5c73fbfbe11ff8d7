// Stand-in for the minified androidx.compose.foundation.layout.SizeKt: size modifiers with raw
// float Dp values; the field c is fillMaxSize().
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object c_2 {
    @JvmField val c: Modifier = Modifier.fillMaxSize()

    @JvmStatic fun c(modifier: Modifier, fraction: Float): Modifier = modifier.fillMaxWidth(fraction)

    @JvmStatic fun e(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)

    @JvmStatic fun j(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)

    @JvmStatic fun n(modifier: Modifier, width: Float): Modifier = modifier.width(width.dp)

    @JvmStatic fun f(modifier: Modifier, min: Float, max: Float): Modifier = modifier.heightIn(min.dp, max.dp)

    @JvmStatic fun f(modifier: Modifier, min: Int, max: Int): Modifier = f(modifier, min.toFloat(), max.toFloat())

    /** heightIn with a defaults mask: bit 0 leaves min unspecified, bit 1 max. */
    @JvmStatic fun g(modifier: Modifier, min: Float, max: Float, defaults: Int): Modifier =
        modifier.heightIn(
            if (defaults and 1 != 0) Dp.Unspecified else min.dp,
            if (defaults and 2 != 0) Dp.Unspecified else max.dp
        )
}
