// Stand-in for the minified androidx.compose.foundation.layout.PaddingKt: padding with raw
// float Dp values (k = all sides, l = horizontal/vertical, m and o = with a defaults mask,
// whose defaults are 0.dp, so the raw values pass as they are).
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object a_2 {
    @JvmStatic fun k(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)

    @JvmStatic fun l(modifier: Modifier, horizontal: Float, vertical: Float): Modifier =
        modifier.padding(horizontal = horizontal.dp, vertical = vertical.dp)

    @JvmStatic fun l(modifier: Modifier, horizontal: Int, vertical: Int): Modifier =
        l(modifier, horizontal.toFloat(), vertical.toFloat())

    @JvmStatic fun m(modifier: Modifier, horizontal: Float, vertical: Float, defaults: Int): Modifier =
        l(modifier, horizontal, vertical)

    @JvmStatic fun o(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, defaults: Int): Modifier =
        modifier.padding(start = start.dp, top = top.dp, end = end.dp, bottom = bottom.dp)

    @JvmStatic fun o(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Int, defaults: Int): Modifier =
        o(modifier, start, top, end, bottom.toFloat(), defaults)
}
