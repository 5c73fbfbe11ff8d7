@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chat.ui2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState

// Runs the block at once in the caller's thread. Returns COROUTINE_SUSPENDED while the
// block is suspended or children still run; otherwise the result, rethrowing a failure.
@Suppress("UNCHECKED_CAST")
fun <T> ScopeCoroutine<T>.runUndispatched(
    first: ScopeCoroutine<T>,
    second: suspend ScopeCoroutine<T>.() -> T
): Any? {
    // The block is invoked with this coroutine as its continuation, so it starts at once with no
    // dispatch; a throw becomes CompletedExceptionally and takes the same completion path.
    val result: Any? = try {
        (second as Function2<ScopeCoroutine<T>, Continuation<T>, Any?>).invoke(first, this)
    } catch (t: Throwable) {
        CompletedExceptionally(t)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Children still running means the result is delivered later.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    afterCompletionUndispatched()
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
