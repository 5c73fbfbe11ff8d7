/*
 * Coroutine body that reads the scroll flag of a LazyListState once each time it runs, and sets
 * the given MutableState to null if a scroll is in progress. invoke builds a fresh copy bound to
 * the supplied continuation through g and runs it immediately. The copy shares the same $state and
 * $permissions.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import R4.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that sets $permissions to null when $state is scrolling, and otherwise leaves it
 * untouched.
 */
public final class ClearStateOnPermissionCoroutine extends SuspendLambda implements Function2 {

    public final androidx.compose.foundation.lazy.LazyListState $state;
    public final MutableState $permissions;

    public ClearStateOnPermissionCoroutine(androidx.compose.foundation.lazy.LazyListState state, MutableState permissions, Continuation continuation) {
        super(2, continuation);
        this.$state = state;
        this.$permissions = permissions;
    }

    @Override
    public final Continuation g(
        Continuation continuation,
        Object object
    ) {
        return new ClearStateOnPermissionCoroutine(this.$state, this.$permissions, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // The copy runs with Unit as its resume value; invokeSuspend has no suspension point, so
        // the result is Unit or a thrown failure.
        return ((ClearStateOnPermissionCoroutine) this.g((Continuation) object2, object)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // throwOnFailure rethrows a Result.Failure resume value before any state is read or
        // written.
        ResultKt.throwOnFailure(object);
        // Clear the state as soon as the list starts scrolling.
        if (this.$state.isScrollInProgress()) {
            this.$permissions.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
