// Stand-in for a minified material-icons getter: a() = Icons.Filled.Call (voice call).
package app.chat.ui2;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class K3_2 {
    public static ImageVector a() {
        return androidx.compose.material.icons.filled.CallKt.getCall(Icons.Filled.INSTANCE);
    }

    private K3_2() {}
}
