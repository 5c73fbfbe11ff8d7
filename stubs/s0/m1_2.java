// Stand-in for the minified androidx.compose.material3.SurfaceKt: a = the non-clickable
// Surface(modifier, shape, color, contentColor, tonalElevation, shadowElevation, border, content).
package s0;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import bridge.Material3Shims;
import kotlin.jvm.functions.Function2;

public final class m1_2 {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void a(Modifier modifier, Shape shape, long color, long contentColor, float tonalElevation,
            float shadowElevation, BorderStroke border, Function2 content, Composer composer, int changed, int defaults) {
        // Ignores changed, passing 0 instead; the real Surface reads the caller's bits.
        Material3Shims.surface(modifier, shape, color, contentColor, tonalElevation, shadowElevation, border,
                content, defaults, composer, 0);
    }

    private m1_2() {}
}
