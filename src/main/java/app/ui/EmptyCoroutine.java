/*
 * Coroutine body that does no work: when run, it rethrows a failed resume value and otherwise
 * completes with Unit. g creates a new instance of arity 2 bound to the given continuation and
 * stores the first argument in scope, which invokeSuspend never reads.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import R4.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class EmptyCoroutine extends SuspendLambda implements Function2 {
    public Object scope;

    @Override
    public final Continuation g(
        Continuation continuation,
        Object object
    ) {
        EmptyCoroutine emptyCoroutine = new EmptyCoroutine(2, continuation);
        emptyCoroutine.scope = object;
        return emptyCoroutine;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((EmptyCoroutine) this.g((Continuation) object2, object)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        return Unit.INSTANCE;
    }

    public EmptyCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
