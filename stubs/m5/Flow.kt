// Stand-in for the minified kotlinx.coroutines.flow names m5.*: the real types, with the minified
// member i as an extension: StateFlowImpl's updateState(expect, update), which sets update
// unconditionally when expect is null (setValue, the shape every caller uses), else compareAndSet.
package m5

typealias G_2<T> = kotlinx.coroutines.flow.MutableStateFlow<T>
typealias MutableState<T> = kotlinx.coroutines.flow.MutableStateFlow<T>

fun <T> G_2<T>.i(expect: T?, update: T): Boolean = if (expect == null) { value = update; true } else compareAndSet(expect, update)
