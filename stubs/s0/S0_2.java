// Stand-in for the minified androidx.compose.material3.ProgressIndicatorKt: a = the indeterminate
// CircularProgressIndicator(modifier, color, strokeWidth, trackColor, strokeCap) with the real masks.
package s0;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import bridge.Material3Shims;

public final class S0_2 {
    public static void a(Modifier modifier, long color, float strokeWidth, long trackColor, int strokeCap,
            Composer composer, int changed, int defaults) {
        Material3Shims.progress(modifier, color, strokeWidth, trackColor, strokeCap, defaults, composer, 0);
    }

    private S0_2() {}
}
