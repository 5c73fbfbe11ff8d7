/*
 * Suspend lambda of arity 2 whose body only rethrows a failed resume result and then yields null.
 * invoke builds a fresh copy for each call and runs that body at once.
 */
package app.account;

import L4.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import R4.SuspendLambda;
import kotlin.jvm.functions.Function2;

// Suspend lambda taking a long; its body does nothing and yields null.
public final class DelayCoroutine extends SuspendLambda implements Function2 {
    @Override
    public final Continuation g(Continuation continuation, Object o) {
        // Each call creates a new instance bound to the given continuation; the incoming argument
        // is not stored on it.
        DelayCoroutine coroutine = new DelayCoroutine(2, continuation);
        return coroutine;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        long duration = ((Number) o).longValue();
        Continuation continuation = (Continuation) o1;
        DelayCoroutine coroutine = (DelayCoroutine) this.g(continuation, duration);
        coroutine.invokeSuspend(Unit.INSTANCE);
        // Returns null whatever the body does, not Unit.
        return null;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        ResultKt.throwOnFailure(o);
        return null;
    }

    public DelayCoroutine(int n, Continuation continuation) {
        super(n, continuation);
    }
}
