// Stand-in for the minified androidx.compose.ui.Modifier type names H0.q_2 / H0.Modifier: the real type.
package H0

typealias q_2 = androidx.compose.ui.Modifier
typealias Modifier = androidx.compose.ui.Modifier
