// Stand-in for the minified, merged BackgroundKt + ClickableKt of androidx.compose.foundation:
// b = background(color as a raw packed long, shape), f = clickable(enabled, onClickLabel, onClick)
// with a defaults mask (bit 0 enabled, bit 1 onClickLabel; the role is always left unset).
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

object a_2 {
    @JvmStatic fun b(modifier: Modifier, color: Long, shape: Shape): Modifier =
        modifier.background(Color(color.toULong()), shape)

    @JvmStatic fun f(modifier: Modifier, enabled: Boolean, onClickLabel: String?, onClick: Function0<*>, defaults: Int): Modifier =
        modifier.clickable(
            enabled = if (defaults and 1 != 0) true else enabled,
            onClickLabel = if (defaults and 2 != 0) null else onClickLabel,
            onClick = { onClick() }
        )
}
