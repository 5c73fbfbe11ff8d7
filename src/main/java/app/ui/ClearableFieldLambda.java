/*
 * Produces a two-argument composable function that takes a Composer and change flags and emits
 * s0.b0_2.b with a remembered action and a clear icon. Variant 0 passes enabled as true only while
 * the String in state is not blank, and remembers a StateValueCallback of variant 0, which hands
 * the current text to callback. Any other variant passes enabled as false, takes its icon from
 * ComposeStyleKeys and remembers a StateValueCallback of variant 8. That callback writes
 * Boolean.FALSE into state and passes the current time in milliseconds to callback.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import app.account.ComposeStyleKeys;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class ClearableFieldLambda implements Function2 {
    /**
     * Chooses the branch in invoke: 0 gives the text-driven action and every other value gives the
     * disabled one.
     */
    public final int variant;
    public final Function1 callback;
    /**
     * Cast to String and tested for blankness in variant 0; the variant 8 action built in the
     * other branch writes Boolean.FALSE into it.
     */
    public final MutableState state;

    public ClearableFieldLambda(Function1 callback, MutableState state, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke(Object input, Object changed) {
        switch (this.variant) {
            case 0:
                {
                    Composer composer = (Composer) input;
                    // When the low two bits of changed equal 2 and the composer reports it is
                    // skipping, the group is skipped and nothing is emitted; otherwise the body
                    // runs.
                    if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        MutableState state = this.state;
                        // Blank means empty or whitespace only, so "  " gives enabled false and
                        // "ab" gives enabled true.
                        boolean enabled = !StringsKt.isBlank((String) state.getValue());
                        composer.startReplaceableGroup(-1633490746);
                        Function1 callback = this.callback;
                        boolean callbackChanged = composer.changed(callback);
                        Object value = composer.rememberedValue();
                        // The action is rebuilt only when composer.changed reports a different
                        // callback or the remembered slot equals v0.l_2.a; otherwise the instance
                        // from the previous pass is reused and keeps its identity.
                        if (callbackChanged || value == v0.l_2.a) {
                            value = new StateValueCallback(callback, state, 0);
                            composer.updateRememberedValue(value);
                        }
                        Function0 action = (Function0) value;
                        // The replaceable group opened with the key above must be closed here
                        // before s0.b0_2.b is called, so the remember step stays inside its own
                        // group.
                        composer.endReplaceGroup();
                        s0.b0_2.b(action, null, enabled, null, null, null, null, null, ThemeTokensPrimary.ClearIcon, composer, 805306368, 506);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) input;
                    if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        composer.startReplaceableGroup(-1633490746);
                        Function1 callback = this.callback;
                        boolean callbackChanged = composer.changed(callback);
                        Object value = composer.rememberedValue();
                        if (callbackChanged || value == v0.l_2.a) {
                            // Uses the field state directly, since no local of that name exists in
                            // this branch; variant 8 clears the flag before invoking callback.
                            value = new StateValueCallback(callback, state, 8);
                            composer.updateRememberedValue(value);
                        }
                        Function0 action = (Function0) value;
                        composer.endReplaceGroup();
                        // Unlike variant 0, enabled is fixed to false whatever state holds, and
                        // the last integer argument is 510 rather than 506.
                        s0.b0_2.b(action, null, false, null, null, null, null, null, ComposeStyleKeys.ClearIcon, composer, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
