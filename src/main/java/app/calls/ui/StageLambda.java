/*
 * Captures every argument of CallComposables.CallContainer so the container can be invoked again
 * later as a Function2 of a Composer and flags. Invoking it replays the stored modifier, size, tap
 * handler, main content and action content unchanged.
 */
package app.calls.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import v0.Compose;
import androidx.compose.runtime.Composer;

public final class StageLambda implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.Modifier modifier;
    public final float width;
    public final float height;
    public final kotlin.jvm.functions.Function0 onTap;
    public final kotlin.jvm.functions.Function2 content;
    public final androidx.compose.runtime.internal.ComposableLambda actionContent;

    /**
     * The final int is accepted but not stored. The width and height are kept exactly as passed.
     */
    public StageLambda(androidx.compose.ui.Modifier modifier, float f, float f2, kotlin.jvm.functions.Function0 function0, kotlin.jvm.functions.Function2 function2, androidx.compose.runtime.internal.ComposableLambda actionContent, int i) {
        this.modifier = modifier;
        this.width = f;
        this.height = f2;
        this.onTap = function0;
        this.content = function2;
        this.actionContent = actionContent;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // The changed flags come from a fixed constant passed through Compose.updateChangedFlags,
        // whatever flags reach invoke. The action content is passed on as a plain Function2.
        CallComposables.CallContainer(this.modifier, this.width, this.height, this.onTap, this.content, (kotlin.jvm.functions.Function2) this.actionContent, (Composer) obj, Compose.updateChangedFlags(196609));
        return Unit.INSTANCE;
    }
}
