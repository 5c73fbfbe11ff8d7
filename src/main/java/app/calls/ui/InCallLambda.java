/*
 * A composable lambda that re-runs the in-call activity's Content with the Composer it is given.
 * Both kinds make the same call.
 */
package app.calls.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import v0.Compose;
import androidx.compose.runtime.Composer;
import win.discussion.feature.calls.InCallActivity;

public final class InCallLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final InCallActivity activity;

    /**
     * Only the third int is kept, as kind. The second int is not stored.
     */
    public InCallLambda(InCallActivity inCallActivity, int i, int i2) {
        this.kind = i2;
        this.activity = inCallActivity;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        InCallActivity inCallActivity = this.activity;
        // The casts check the argument types. A non-Integer second argument throws
        // ClassCastException before Content runs.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (this.kind) {
            case 0:
                // Content gets the flags built from 1 by Compose.updateChangedFlags, not the flags
                // passed to invoke.
                inCallActivity.Content(Compose.updateChangedFlags(1), composer);
                return unit;
            default:
                inCallActivity.Content(Compose.updateChangedFlags(1), composer);
                return unit;
        }
    }
}
