// Stand-in for the minified kotlinx.coroutines.flow names m5.*: the real types, with the minified
// member i = compareAndSet as an extension.
package m5

typealias G_2<T> = kotlinx.coroutines.flow.MutableStateFlow<T>
typealias MutableState<T> = kotlinx.coroutines.flow.MutableStateFlow<T>

fun <T> G_2<T>.i(expect: T, update: T): Boolean = compareAndSet(expect, update)
