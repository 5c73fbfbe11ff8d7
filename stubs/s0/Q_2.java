// Stand-in for the minified androidx.compose.material3.IconKt: a = Icon(ImageVector,
// contentDescription, modifier, tint) with the real masks.
package s0;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import bridge.Material3Shims;

public final class Q_2 {
    public static void a(ImageVector imageVector, String contentDescription, Modifier modifier, long tint,
            Composer composer, int changed, int defaults) {
        Material3Shims.icon(imageVector, contentDescription, modifier, tint, defaults, composer, 0);
    }

    private Q_2() {}
}
