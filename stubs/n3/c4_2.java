// Stand-in for a minified material-icons getter: a() = Icons.Filled.InsertDriveFile (a file in transfer).
package n3;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class c4_2 {
    public static ImageVector a() {
        return androidx.compose.material.icons.filled.InsertDriveFileKt.getInsertDriveFile(Icons.Filled.INSTANCE);
    }

    private c4_2() {}
}
