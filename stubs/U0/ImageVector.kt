// Stand-in for U0.e_2, the minified androidx.compose.ui.graphics.vector.ImageVector: the real type.
package U0

typealias e_2 = androidx.compose.ui.graphics.vector.ImageVector
