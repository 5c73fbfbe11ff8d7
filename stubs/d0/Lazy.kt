// Stand-in for the minified compose-foundation lazy-list type names d0.*: the real types.
// j_2 is no lazy-list type: it types a property reference (owner::myUserId) read with get().
package d0

typealias c_2 = androidx.compose.foundation.lazy.LazyItemScope
typealias y_2 = androidx.compose.foundation.lazy.LazyListState
typealias j_2<T> = kotlin.reflect.KProperty0<T>
