// Stand-in for the minified androidx.compose.ui.Modifier.Companion: the field a is the
// real companion, the empty modifier that chains start from.
package H0;

import androidx.compose.ui.Modifier;

public final class n_2 {
    public static final Modifier.Companion a = Modifier.Companion;

    private n_2() {}
}
