/*
 * Holds a nested-scroll dispatcher's shared state: an optional connection, a stored coroutine
 * scope and a replaceable provider that defaults to returning that scope. Fling dispatches reach
 * the connection only through f_2.k and only while its X_3 flag is set.
 */
package nestedscroll

import A1.o_2

import Y0.g_2

import f1.f_2

import kotlinx.coroutines.CoroutineScope

internal class NestedScrollBridge {

    var connection: g_2? = null
    var dispatchPreScroll: () -> CoroutineScope? = { scope }

    var scope: CoroutineScope? = null

    /**
     * Throws IllegalStateException whenever the provider yields null, e.g. before scope is
     * assigned.
     */
    val coroutineScope: CoroutineScope get() = checkNotNull(dispatchPreScroll()) {
        "in order to access nested coroutine scope you need to attach dispatcher to the `Modifier.nestedScroll` first."
    }

    // Both dispatches go to the nearest ancestor node, and only while [connection] is attached.
    suspend fun dispatchPostFling(consumed: o_2, available: o_2): o_2 {
        // Any null along the chain, including a null from f_2.k, yields o_2(0L) instead.
        return connection?.takeIf { it.X_3 }?.let { f_2.k(it) as g_2? }?.m0(consumed, available) ?: o_2(0L)
    }

    suspend fun dispatchPreFling(available: o_2): o_2 {
        return connection?.takeIf { it.X_3 }?.let { f_2.k(it) as g_2? }?.y(available) ?: o_2(0L)
    }
}
