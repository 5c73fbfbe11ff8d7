// Stand-in for the minified androidx.compose.ui.text.TextStyle: d = TextStyle.Default, and
// H_2(color, fontSize, fontWeight, letterSpacing, textAlign, lineHeight, defaults) builds one
// from raw values; `defaults` uses the real constructor's positions.
package o1

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import bridge.color
import bridge.textUnit

object H_2 {
    @JvmField val d: TextStyle = TextStyle.Default

    private fun Int.bit(position: Int) = this and (1 shl position) != 0

    operator fun invoke(
        color: Long, fontSize: Long, fontWeight: FontWeight?, letterSpacing: Long, textAlign: Int, lineHeight: Long,
        defaults: Int
    ): TextStyle = TextStyle(
        color = if (defaults.bit(0)) Color.Unspecified else color(color),
        fontSize = if (defaults.bit(1)) TextUnit.Unspecified else textUnit(fontSize),
        fontWeight = if (defaults.bit(2)) null else fontWeight,
        letterSpacing = if (defaults.bit(7)) TextUnit.Unspecified else textUnit(letterSpacing),
        textAlign = if (defaults.bit(15)) androidx.compose.ui.text.style.TextAlign.Unspecified else z1.i(textAlign),
        lineHeight = if (defaults.bit(17)) TextUnit.Unspecified else textUnit(lineHeight)
    )
}
