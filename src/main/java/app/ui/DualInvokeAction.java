/*
 * Function0 that, for every actionIndex, calls firstAction with null and then secondAction with
 * the stored ContactEntry, and returns Unit.
 */
package app.ui;

import chat.model.ContactEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DualInvokeAction implements Function0 {

    public final Function1 firstAction;
    public final Function1 secondAction;
    public final ContactEntry scope;
    public final int actionIndex;

    public DualInvokeAction(Function1 firstAction, Function1 secondAction, ContactEntry scope, int actionIndex) {
        this.actionIndex = actionIndex;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        Unit result;
        // Both branches run the identical pair of calls in the same order; an exception from
        // firstAction stops secondAction from running.
        switch (actionIndex) {
            case 0:
                firstAction.invoke(null);
                secondAction.invoke(scope);
                result = Unit.INSTANCE;
                return result;
            default:
                firstAction.invoke(null);
                secondAction.invoke(scope);
                result = Unit.INSTANCE;
                return result;
        }
    }
}
