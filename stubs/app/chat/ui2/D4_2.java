// Stand-in for a minified material-icons getter: a() = Icons.Filled.Videocam (camera on).
package app.chat.ui2;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class D4_2 {
    public static ImageVector a() {
        return androidx.compose.material.icons.filled.VideocamKt.getVideocam(Icons.Filled.INSTANCE);
    }

    private D4_2() {}
}
