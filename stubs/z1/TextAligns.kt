// Stand-in for the minified, boxed androidx.compose.ui.text.style.TextAlign constructor:
// i(value) is the TextAlign with that raw value (1 Left, 2 Right, 3 Center, 4 Justify, 5 Start, 6 End).
@file:JvmName("TextAligns")
package z1

import androidx.compose.ui.text.style.TextAlign

@JvmName("align")
fun i(value: Int): TextAlign = when (value) {
    1 -> TextAlign.Left
    2 -> TextAlign.Right
    3 -> TextAlign.Center
    4 -> TextAlign.Justify
    5 -> TextAlign.Start
    6 -> TextAlign.End
    else -> TextAlign.Unspecified
}

/** i as Java callers see it: the boxed TextAlign that Text's stand-ins take. */
@JvmName("i")
fun boxedAlign(value: Int): TextAlign? = i(value)
