// Bridge for the minified foundation/ui stand-ins: plain Kotlin functions with fixed JVM names
// for real functions whose Dp, Color or Role parameters mangle their JVM names.
@file:JvmName("ModifierShims")
package bridge

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

fun roundedCornerShape(dp: Float): RoundedCornerShape = RoundedCornerShape(dp.dp)
