/*
 * Emits one of two composables around a single captured one-argument callback, chosen by kind.
 * Kind 0 wraps the callback in a CallbackInvoker and passes it to ButtonKt.g with fixed content
 * from ComposeStyleKeys. Other kinds wrap it in a UiCallback and pass it to PillButton.show
 * together with a new PanelState and a modifier chain. In both branches the wrapper is remembered
 * and rebuilt only when the callback itself changes.
 */
package app.account;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.chat.ui.PillButton;
import app.history.UiCallback;
import app.ui.CallbackInvoker;
import compose.PanelState;
import s0.ButtonKt;
import androidx.compose.runtime.Composer;

// Kind 0 shows a button, any other kind a panel, both wired to the captured callback.
public final class ContentSlot implements Function2 {
    public final int kind;
    /**
     * Kind 0 adapts this callback to a no-argument click action, and other kinds adapt it to a
     * one-argument change handler.
     */
    public final Function1 content;

    public ContentSlot(Function1 content, int n) {
        this.kind = n;
        this.content = content;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) o;
                int changedFlags = ((Number) o1).intValue();
                // Standard skip check; the remember group is touched only when the body actually
                // runs.
                if ((changedFlags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    Function1 callback = this.content;
                    composer.startReplaceGroup(5004770);
                    boolean changed = composer.changed(callback);
                    Object clickValue = composer.rememberedValue();
                    // Rebuilt when the callback changes or the slot matches the marker, so the
                    // first composition always stores a wrapper.
                    if (changed || clickValue == v0.l_2.a) {
                        // Code 10 selects the CallbackInvoker variant used for this slot.
                        clickValue = new CallbackInvoker(callback, 10);
                        composer.updateRememberedValue(clickValue);
                    }
                    Function0 onClick = (Function0) clickValue;
                    composer.endReplaceGroup();
                    ButtonKt.g(onClick, null, false, null, null, null, ComposeStyleKeys.contentLambda, composer, 805306368, 510);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            default: {
                Composer composer = (Composer) o;
                int changedFlags = ((Number) o1).intValue();
                if ((changedFlags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // A new PanelState is constructed on every run of this body; nothing here
                    // keeps it across recompositions.
                    PanelState panel = new PanelState();
                    Modifier sized = androidx.compose.foundation.layout.c_2.e(androidx.compose.foundation.layout.c_2.c(H0.n_2.a, 1.0f), 216);
                    Modifier padded = androidx.compose.foundation.layout.a_2.k(sized, 8);
                    Function1 callback = this.content;
                    composer.startReplaceGroup(5004770);
                    boolean changed = composer.changed(callback);
                    Object changeValue = composer.rememberedValue();
                    if (changed || changeValue == v0.l_2.a) {
                        // Code 3 selects the UiCallback variant; the result is cast to Function1,
                        // the shape PillButton.show receives for onChange.
                        changeValue = new UiCallback(callback, 3);
                        composer.updateRememberedValue(changeValue);
                    }
                    Function1 onChange = (Function1) changeValue;
                    composer.endReplaceGroup();
                    // The remembered change handler is the only value here that survives
                    // recomposition, because the panel and modifiers are rebuilt on each pass.
                    PillButton.show(panel, padded, null, null, null, null, null, false, onChange, composer, 48, 508);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
        }
    }
}
