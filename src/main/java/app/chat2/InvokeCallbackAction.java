/*
 * Calls the stored Function1 with the stored ContactEntry when invoked as a Function0. Both switch
 * branches make the same call, so any kind gives the same result. The callback's return value is
 * dropped and Unit is returned instead.
 */
package app.chat2;

import chat.model.ContactEntry;

public final class InvokeCallbackAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function1 callback;
    public final ContactEntry value;

    public InvokeCallbackAction(kotlin.jvm.functions.Function1 function1, ContactEntry contactEntry, int i3) {
        this.kind = i3;
        this.callback = function1;
        this.value = contactEntry;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.value);
                return L4.A_2.a;
            default:
                this.callback.invoke(this.value);
                return L4.A_2.a;
        }
    }
}
