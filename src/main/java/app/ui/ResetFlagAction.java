/*
 * Runs a no-argument action together with a boolean MutableState, with variant choosing how the
 * flag is handled. Variants 0 to 3, 6 to 10 and 14 to 17 write false through ChatScreens.setFlag
 * and then run action, while variants 4 and 5 write true first. Variants 11 and 12 run action only
 * when BarcodeScannerUi.INSTANCE.readFlag returns false, and variants 13 and 19 only when the
 * state holds false. Variant 18, and any value outside 0 to 19, act as a one-shot dismiss: a true
 * flag is cleared without running action, and a false flag lets action run.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import app.chat.ui.ChatScreens;
import app.chat.ui2.BarcodeScannerUi;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetFlagAction implements Function0 {
    /**
     * Values outside 0 to 19, including negative ones, fall to the default branch, which behaves
     * like 18.
     */
    public final int variant;
    public final Function0 action;
    /**
     * Must hold a Boolean for variants 13, 18 and 19 and for the default branch, which cast
     * getValue and unbox it; a null value throws NullPointerException there.
     */
    public final MutableState flagState;

    public ResetFlagAction(Function0 action, MutableState flagState, int variant) {
        this.variant = variant;
        this.action = action;
        this.flagState = flagState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    // The flag is written before action runs, so action already reads false when
                    // it checks flagState.
                    ChatScreens.setFlag(flagState, false);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    ChatScreens.setFlag(flagState, false);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    ChatScreens.setFlag(flagState, false);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    ChatScreens.setFlag(flagState, false);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    // Variants 4 and 5 are the only ones that set the flag to true before the
                    // action.
                    ChatScreens.setFlag(flagState, true);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    ChatScreens.setFlag(flagState, true);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    ChatScreens.setFlag(flagState, false);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    ChatScreens.setFlag(flagState, false);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 8:
                {
                    ChatScreens.setFlag(flagState, false);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 9:
                {
                    ChatScreens.setFlag(flagState, false);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 10:
                {
                    ChatScreens.setFlag(flagState, false);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 11:
                // Here the flag is only read and never written; readFlag returning true suppresses
                // action entirely.
                if (!BarcodeScannerUi.INSTANCE.readFlag(flagState)) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            case 12:
                if (!BarcodeScannerUi.INSTANCE.readFlag(flagState)) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            case 13:
                // Reads the state directly instead of through BarcodeScannerUi; a true value
                // suppresses action and leaves the flag unchanged.
                if (!(Boolean) flagState.getValue()) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            case 14:
                {
                    ChatScreens.setFlag(flagState, false);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 15:
                {
                    ChatScreens.setFlag(flagState, false);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 16:
                {
                    ChatScreens.setFlag(flagState, false);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 17:
                {
                    ChatScreens.setFlag(flagState, false);
                    action.invoke();
                    return Unit.INSTANCE;
                }
            case 18:
                {
                    MutableState state = flagState;
                    // Example: the first invoke with true sets the flag to false and skips action,
                    // and a second invoke then sees false and runs action.
                    if ((Boolean) state.getValue()) {
                        state.setValue(Boolean.FALSE);
                    } else {
                        action.invoke();
                    }
                    return Unit.INSTANCE;
                }
            case 19:
                // Same rule as variant 13: action runs only while the state holds false.
                if (!(Boolean) flagState.getValue()) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            // Identical to variant 18.
            default:
                {
                    MutableState state = flagState;
                    if ((Boolean) state.getValue()) {
                        state.setValue(Boolean.FALSE);
                    } else {
                        action.invoke();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
