// Stand-in for the minified androidx.compose.material3.ColorScheme: the real type, whose colour
// slots the minified code reads as raw packed-long fields lettered in constructor order
// (a = primary, q = onSurface, s = onSurfaceVariant); Kotlin callers import these extensions,
// Java ones call ColorSchemeSlots.getS(scheme) and so on.
@file:JvmName("ColorSchemeSlots")
package s0

import androidx.compose.material3.ColorScheme

typealias x_2 = ColorScheme

val ColorScheme.a: Long get() = primary.value.toLong()
val ColorScheme.q: Long get() = onSurface.value.toLong()
val ColorScheme.s: Long get() = onSurfaceVariant.value.toLong()
