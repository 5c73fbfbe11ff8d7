/*
 * Adapts a four-argument Compose lambda into a location preview. It unboxes two numbers, updates
 * the change flags for them against the Composer, and then either skips the group or calls
 * LocationMapKt.LocationPreview with both numbers and H0.n_2.a.
 */
package app.account;

import app.chat.ui2.LocationMapKt;
import kotlin.Unit;

public final class ComposableLambdaWrapper implements kotlin.jvm.functions.Function4 {
    public static final ComposableLambdaWrapper Default = new ComposableLambdaWrapper(0);
    public static final ComposableLambdaWrapper Alternate = new ComposableLambdaWrapper(1);
    public final int kind;

    public ComposableLambdaWrapper(
        int kind
    ) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        double d = ((Number) obj).doubleValue();
        double d2 = ((Number) obj2).doubleValue();
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj3;
        int i = ((Number) obj4).intValue();
        int changed = i;
        // A zero in the 6 or 48 slot means the caller passed no change state for that number. The
        // Composer is then asked, and the flag becomes 4 or 32 when the value changed, 2 or 16
        // when it did not.
        if ((i & 6) == 0) {
            changed |= composer.changed(d) ? 4 : 2;
        }
        if ((i & 48) == 0) {
            changed |= composer.changed(d2) ? 32 : 16;
        }
        // This skips only when, after masking with 147, bit 1 is clear and bits 2, 16 and 128 are
        // set. For example, with incoming 128 and both numbers unchanged, changed is 128|2|16 =
        // 146.
        if ((changed & 147) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            switch (this.kind) {
                case 0:
                    // Masking with 126 keeps bits 2 through 64, which are the two numbers' slots.
                    LocationMapKt.LocationPreview(d, d2, H0.n_2.a, composer, changed & 126);
                    break;
                default:
                    LocationMapKt.LocationPreview(d, d2, H0.n_2.a, composer, changed & 126);
                    break;
            }
        }
        return Unit.INSTANCE;
    }
}
