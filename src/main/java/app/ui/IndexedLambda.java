/*
 * Wraps ContactText.showIcon with a fixed index and modifier so that it can be passed where a
 * two-argument composable function is expected. Both variants run the same call. The incoming
 * change flags are only cast to Integer, which throws if they are null or of another type, and
 * v0.d_2.d0(49) is passed in their place.
 */
package app.ui;

import androidx.compose.runtime.Composer;

import app.chat.ui.ContactText;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IndexedLambda implements Function2 {
    public final int variant;
    public final int index;
    public final androidx.compose.ui.Modifier modifier;

    /**
     * The third argument is accepted but not stored.
     */
    public IndexedLambda(int index, androidx.compose.ui.Modifier modifier, int ignored, int variant) {
        this.variant = variant;
        this.index = index;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object input, Object changed) {
        int variant = this.variant;
        Composer composer = (Composer) input;
        ((Integer) changed).getClass();
        switch (variant) {
            case 0:
                {
                    // Recomputed on each invoke, so the value handed to showIcon never depends on
                    // the caller's flags.
                    int changedFlags = v0.d_2.d0(49);
                    ContactText.showIcon(index, changedFlags, modifier, composer);
                    return Unit.INSTANCE;
                }
            default:
                {
                    int changedFlags = v0.d_2.d0(49);
                    ContactText.showIcon(index, changedFlags, modifier, composer);
                    return Unit.INSTANCE;
                }
        }
    }
}
