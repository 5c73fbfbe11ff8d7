/*
 * Click handler that resets a sheet state and then reports the contact through onSubmit.
 * ChatActionSheetContent creates kinds 0 and 1, which set sheetState to null and pass the
 * ContactEntry itself. Any other kind sets sheetState to FALSE and passes a mention string
 * instead.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import chat.model.ContactEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ResetStateAction implements Function0 {
    public final int kind;
    public final MutableState sheetState;
    public final Function1 onSubmit;
    public final ContactEntry chatInfo;

    public ResetStateAction(Function1 function1, ContactEntry contactEntry, MutableState mutableState, int n) {
        this.kind = n;
        this.onSubmit = function1;
        this.chatInfo = contactEntry;
        this.sheetState = mutableState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Function1 scope = this.onSubmit;
        ContactEntry chatInfoCopy = this.chatInfo;
        MutableState sheetState = this.sheetState;
        switch (this.kind) {
            case 0:
                // The state is written before the callback runs, so onSubmit already sees the new
                // value.
                sheetState.setValue(null);
                scope.invoke(chatInfoCopy);
                return unit;
            case 1:
                sheetState.setValue(null);
                scope.invoke(chatInfoCopy);
                return unit;
            default:
                sheetState.setValue(Boolean.FALSE);
                // This is plain concatenation: username x gives "@x", and a null username gives
                // "@null".
                scope.invoke("@" + chatInfoCopy.getUsername());
                return unit;
        }
    }
}
