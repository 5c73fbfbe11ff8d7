/*
 * Zero-argument callback that forwards its stored string to a one-argument function. Both kind
 * branches call onInvoke with value and return Unit, so kind does not change what happens. An
 * exception from onInvoke reaches the caller.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InvokeWithStringAction implements Function0 {
    public final int kind;
    public final String value;
    public final Function1 onInvoke;

    public InvokeWithStringAction(int n, String string, Function1 function1) {
        this.kind = n;
        this.onInvoke = function1;
        this.value = string;
    }

    @Override
    public final Object invoke() {
        Function1 scope;
        switch (this.kind) {
            case 0:
                scope = this.onInvoke;
                scope.invoke(this.value);
                return Unit.INSTANCE;
            default:
                scope = this.onInvoke;
                scope.invoke(this.value);
                return Unit.INSTANCE;
        }
    }
}
