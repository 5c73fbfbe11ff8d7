// Stand-in for the getters that lowered Kotlin calls on the runtime's State and on a StateFlow
// (their JVM name, getValue()), reading the real object's value.
package v0

fun <T> androidx.compose.runtime.State<T>.getValue(): T = value

fun <T> kotlinx.coroutines.flow.StateFlow<T>.getValue(): T = value
