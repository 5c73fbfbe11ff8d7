/*
 * Restart lambda that replays one of two composables with a captured Boolean and callback. Kind 0
 * replays TelegramApp.SetupScreen, and every other kind replays ContactImportDialogs.SwitchRow.
 */
package app.account;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.chat.ui2.ContactImportDialogs;
import androidx.compose.runtime.Composer;
import v0.RecomposeScopeImplKt;

// Recomposes TelegramApp.SetupScreen (kind 0) or ContactImportDialogs.SwitchRow.
public final class ScaffoldContent implements Function2 {
    public final int kind;
    public final boolean enabled;
    public final Function0 content;

    /**
     * The third parameter n is not stored; only kind, enabled and content reach invoke.
     */
    public ScaffoldContent(boolean enabled, Function0 content, int n, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.content = content;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) o;
                Function0 function = this.content;
                boolean enabled = this.enabled;
                // Each branch passes its own constant through updateChangedFlags: 55 for the setup
                // screen and 1 for the switch row.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(55);
                TelegramApp.SetupScreen(enabled, function, composer, changedFlags);
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            default: {
                Composer composer = (Composer) o;
                Function0 function = this.content;
                boolean enabled = this.enabled;
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                // Same captured pair as the setup branch, replayed into the switch row instead.
                ContactImportDialogs.SwitchRow(enabled, function, composer, changedFlags);
                Unit unit = Unit.INSTANCE;
                return unit;
            }
        }
    }
}
