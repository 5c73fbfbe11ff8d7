/*
 * Coroutine body that asks for READ_CONTACTS through the stored launcher, but only while both
 * stored Compose states read false. invoke creates a copy through g, runs l once, and returns Unit
 * whatever l returns. g ignores its scope argument, so no scope reaches l.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RequestContactsPermissionIfDenied extends R4.i implements Function2 {

    public final androidx.activity.result.ActivityResultLauncher launcher;
    public final androidx.compose.runtime.MutableState readContactsState;
    public final androidx.compose.runtime.MutableState readDeniedState;

    public RequestContactsPermissionIfDenied(
            androidx.activity.result.ActivityResultLauncher launcher,
            androidx.compose.runtime.MutableState readContactsState,
            androidx.compose.runtime.MutableState readDeniedState,
            Continuation completion) {
        super(2, completion);
        this.launcher = launcher;
        this.readContactsState = readContactsState;
        this.readDeniedState = readDeniedState;
    }

    @Override
    public final Continuation g(Continuation completion, Object scope) {
        return new RequestContactsPermissionIfDenied(launcher, readContactsState, readDeniedState, completion);
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        CoroutineScope scope = (CoroutineScope) arg1;
        Unit done = Unit.INSTANCE;
        ((RequestContactsPermissionIfDenied) g((Continuation) arg2, scope))
                .l(done);
        return done;
    }

    @Override
    public final Object l(Object result) {
        ResultKt.throwOnFailure(result);
        // Both states must hold non-null Booleans, since a null fails on unboxing.
        boolean granted = ((Boolean) readContactsState.getValue()).booleanValue();
        // If both states are false, the request is launched; if either is true, it is skipped.
        // readDeniedState is read only when readContactsState is false.
        if (!granted) {
            boolean denied = ((Boolean) readDeniedState.getValue()).booleanValue();
            if (!denied) {
                launcher.launch("android.permission.READ_CONTACTS");
            }
        }
        return Unit.INSTANCE;
    }
}
