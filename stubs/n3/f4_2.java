// Stand-in for a minified material-icons getter: a() = Icons.Filled.Keyboard (keyboard).
package n3;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class f4_2 {
    public static ImageVector a() {
        return androidx.compose.material.icons.filled.KeyboardKt.getKeyboard(Icons.Filled.INSTANCE);
    }

    private f4_2() {}
}
