package app.calls.ui;

import D0.ActionContent;
import H0.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import v0.Compose;
import v0.Composer;

/**
 * Re-invokes CallContainer with the captured arguments when its group restarts.
 */
public final class StageLambda implements kotlin.jvm.functions.Function2 {
    public final H0.Modifier modifier;
    public final float width;
    public final float height;
    public final kotlin.jvm.functions.Function0 onTap;
    public final kotlin.jvm.functions.Function2 content;
    public final D0.ActionContent actionContent;

    /**
     * The trailing int is not stored.
     */
    public StageLambda(H0.Modifier modifier, float f, float f2, kotlin.jvm.functions.Function0 function0, kotlin.jvm.functions.Function2 function2, D0.ActionContent actionContent, int i) {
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
        CallComposables.CallContainer(this.modifier, this.width, this.height, this.onTap, this.content, this.actionContent, (Composer) obj, Compose.updateChangedFlags(196609));
        return Unit.INSTANCE;
    }
}
