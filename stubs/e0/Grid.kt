// Stand-in for e0.j_2, the minified androidx.compose.foundation.lazy.grid.LazyGridItemScope: the real type.
package e0

typealias j_2 = androidx.compose.foundation.lazy.grid.LazyGridItemScope
