// Stand-in for a minified material-icons cache holder: a is the lazily built icon that its
// caller stores and reads back (the logout icon).
package n3;

import androidx.compose.ui.graphics.vector.ImageVector;

public final class l4_2 {
    public static ImageVector a;

    private l4_2() {}
}
