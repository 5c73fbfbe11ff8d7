// Stand-in for the minified kotlinx.coroutines type names j5.*: each is the real type, and the
// minified members of CancellableContinuation (a = isActive, h = resumeWith) are extensions.
package j5

typealias z_2 = kotlinx.coroutines.CoroutineScope
typealias CoroutineScope = kotlinx.coroutines.CoroutineScope
typealias l_2<T> = kotlinx.coroutines.CancellableContinuation<T>
typealias s0_2 = kotlinx.coroutines.Job
typealias v_2<T> = kotlinx.coroutines.CancellableContinuation<T>

fun <T> l_2<T>.a(): Boolean = isActive
fun <T> l_2<T>.h(result: Result<T>) = resumeWith(result)
fun s0_2.c(cause: java.util.concurrent.CancellationException?) = cancel(cause)
