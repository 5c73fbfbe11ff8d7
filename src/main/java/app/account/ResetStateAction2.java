/*
 * When invoked, writes a value fixed by kind into one Compose state and returns Unit. Most kinds
 * write a constant, so repeated calls leave the same value. Kinds 3 and 15 instead read the
 * current value each time and pass it to StringFormatter.advance.
 */
package app.account;

import androidx.compose.runtime.MutableState;
import app.ui.lazy.StringFormatter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kinds map to values as follows. Null for 0 and 17; false for 1, 4, 6 to 10, 18 to 20 and any
 * kind outside 0 to 21; true for 2, 5, 11, 12, 16 and 21; advance by 1 for 3 and 15; Integer 1 for
 * 13; ChatHistoryContinuation.INSTANCE for 14.
 */
public final class ResetStateAction2 implements Function0 {
    public final int kind;
    public final MutableState state;

    /**
     * The kind is not checked here. Any int is accepted, and values without a case fall to the
     * default branch.
     */
    public ResetStateAction2(int i, MutableState mutableState) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                MutableState mutableState = state;
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 1:
                mutableState = state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                mutableState = state;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 3:
                MutableState mutableState2 = state;
                // The current value must be a Number or null, since any other type fails this cast
                // with ClassCastException.
                StringFormatter.advance((Number) mutableState2.getValue(), 1, (MutableState) state);
                return Unit.INSTANCE;
            case 4:
                mutableState = state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 5:
                mutableState = state;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 6:
                mutableState = state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 7:
                mutableState = state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 8:
                mutableState = state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 9:
                mutableState = state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 10:
                mutableState = state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 11:
                mutableState = state;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 12:
                mutableState = state;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 13:
                mutableState = state;
                // This writes the boxed Integer 1, not a Boolean.
                mutableState.setValue(Integer.valueOf(1));
                return Unit.INSTANCE;
            case 14:
                mutableState = state;
                // Stores the ChatHistoryContinuation singleton itself as the state's value.
                mutableState.setValue(ChatHistoryContinuation.INSTANCE);
                return Unit.INSTANCE;
            case 15:
                MutableState mutableState3 = state;
                StringFormatter.advance((Number) mutableState3.getValue(), 1, (MutableState) state);
                return Unit.INSTANCE;
            case 16:
                mutableState = state;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 17:
                mutableState = state;
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 18:
                mutableState = state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 19:
                mutableState = state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 20:
                mutableState = state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 21:
                mutableState = state;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            // Catches every kind not listed above, including negative ones, and writes false.
            default:
                mutableState = state;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
