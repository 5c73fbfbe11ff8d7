// Stand-in for a minified material-icons getter: a() = Icons.Filled.CallEnd (leave or hang up).
package app.chat.ui2;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class J3_2 {
    public static ImageVector a() {
        return androidx.compose.material.icons.filled.CallEndKt.getCallEnd(Icons.Filled.INSTANCE);
    }

    private J3_2() {}
}
