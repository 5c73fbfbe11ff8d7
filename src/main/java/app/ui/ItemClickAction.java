/*
 * Binds a ContactEntry to a one-argument callback so that the pair can be passed as a no-argument
 * action. All three branches call callback with item and return Unit, so variant has no effect on
 * the result.
 */
package app.ui;

import chat.model.ContactEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ItemClickAction implements Function0 {
    public final int variant;
    public final Function1 callback;
    /**
     * Passed unchanged to callback on every invoke.
     */
    public final ContactEntry item;

    public ItemClickAction(Function1 callback, ContactEntry item, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    callback.invoke(item);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    callback.invoke(item);
                    return Unit.INSTANCE;
                }
            default:
                {
                    callback.invoke(item);
                    return Unit.INSTANCE;
                }
        }
    }
}
