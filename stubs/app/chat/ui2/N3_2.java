// Stand-in for a minified material-icons getter: a() = Icons.Filled.Close (close menu).
package app.chat.ui2;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class N3_2 {
    public static ImageVector a() {
        return androidx.compose.material.icons.filled.CloseKt.getClose(Icons.Filled.INSTANCE);
    }

    private N3_2() {}
}
