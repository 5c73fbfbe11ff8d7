// Stand-in for a minified material-icons getter: a() = Icons.Filled.VideocamOff (camera off).
package app.chat.ui2;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class E4_2 {
    public static ImageVector a() {
        return androidx.compose.material.icons.filled.VideocamOffKt.getVideocamOff(Icons.Filled.INSTANCE);
    }

    private E4_2() {}
}
