// Stand-in for the minified constructor of androidx.compose.ui.graphics.SolidColor, which takes
// the colour as a raw packed long: S_2(color) builds the real SolidColor.
@file:JvmName("SolidColors")
package O0

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

fun S_2(color: Long): SolidColor = SolidColor(Color(color.toULong()))
