/*
 * Suspend lambda that releases the group call engine held by a CallController. g makes a fresh
 * copy bound to the same controller, invoke runs that copy once with Unit, and invokeSuspend
 * rethrows any failure passed in before casting controller.engine to GroupCallEngineAdapter and
 * calling releaseInstance.
 */
package app.telegram;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class CallStartContinuation extends SuspendLambda implements Function2 {
    public final CallController controller;

    public CallStartContinuation(CallController callController, Continuation continuation) {
        super(2, continuation);
        this.controller = callController;
    }

    @Override
    public final Continuation g(Continuation continuation, Object obj) {
        // The obj argument is not kept; only the controller and the parent continuation carry
        // over.
        return new CallStartContinuation(this.controller, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CallStartContinuation callStartContinuation = (CallStartContinuation) g((Continuation) continuation, obj);
        Unit unit = Unit.INSTANCE;
        // invoke returns Unit whatever invokeSuspend returns.
        callStartContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed Result value is rethrown here, so releaseInstance is skipped on failure.
        ResultKt.throwOnFailure(obj);
        // Throws ClassCastException if engine holds any other type.
        GroupCallEngineAdapter groupCallEngineAdapter = (GroupCallEngineAdapter) this.controller.engine;
        groupCallEngineAdapter.releaseInstance();
        return Unit.INSTANCE;
    }
}
