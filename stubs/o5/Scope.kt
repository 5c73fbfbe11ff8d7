// Stand-in for o5.c_2, the minified kotlinx.coroutines.internal.ContextScope: the real CoroutineScope.
package o5

typealias c_2 = kotlinx.coroutines.CoroutineScope
