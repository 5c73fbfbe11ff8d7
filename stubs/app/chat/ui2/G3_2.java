// Stand-in for a minified material-icons getter: a() = Icons.Filled.MoreVert (more).
package app.chat.ui2;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class G3_2 {
    public static ImageVector a() {
        return androidx.compose.material.icons.filled.MoreVertKt.getMoreVert(Icons.Filled.INSTANCE);
    }

    private G3_2() {}
}
