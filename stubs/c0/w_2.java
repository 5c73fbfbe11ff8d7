// Stand-in for the minified androidx.compose.foundation.layout.ColumnScopeInstance:
// a(modifier, weight) = weight(modifier, weight, fill = true).
package c0;

import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.ui.Modifier;

public final class w_2 {
    public static Modifier a(Modifier modifier, float weight) {
        return ColumnScopeInstance.INSTANCE.weight(modifier, weight, true);
    }

    private w_2() {}
}
