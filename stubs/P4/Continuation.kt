// Stand-in for the minified kotlin.coroutines names P4.*: each is the real type.
package P4

typealias d_2<T> = kotlin.coroutines.Continuation<T>
typealias Continuation<T> = kotlin.coroutines.Continuation<T>
typealias g_2 = kotlin.coroutines.CoroutineContext
