// Stand-in for the minified androidx.compose.foundation.layout.RowScopeInstance: the field a is
// the scope, a(scope, modifier) = weight(modifier, 1f, fill = true).
package ui.layout;

import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.ui.Modifier;

public final class X_2 {
    public static final X_2 a = new X_2();

    public static Modifier a(X_2 scope, Modifier modifier) {
        return RowScopeInstance.INSTANCE.weight(modifier, 1.0f, true);
    }

    private X_2() {}
}
