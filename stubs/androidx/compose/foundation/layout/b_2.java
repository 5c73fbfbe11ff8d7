// Stand-in for the minified androidx.compose.foundation.layout.BoxScopeInstance: the field a is
// the scope, a(modifier, alignment) = align(modifier, alignment) on the real instance.
package androidx.compose.foundation.layout;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

public final class b_2 {
    public static final b_2 a = new b_2();

    public Modifier a(Modifier modifier, Alignment alignment) {
        return BoxScopeInstance.INSTANCE.align(modifier, alignment);
    }

    private b_2() {}
}
