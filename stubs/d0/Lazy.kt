// Stand-in for the minified compose-foundation lazy-list type names d0.*: the real types.
package d0

typealias c_2 = androidx.compose.foundation.lazy.LazyItemScope
typealias y_2 = androidx.compose.foundation.lazy.LazyListState
