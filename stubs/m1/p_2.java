// Stand-in for the minified androidx.compose.ui.semantics.SemanticsProperties: its keys as static
// fields, lettered in declaration order (m = InvisibleToUser).
package m1;

import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import kotlin.Unit;

public final class p_2 {
    public static final SemanticsPropertyKey<Unit> m = SemanticsProperties.INSTANCE.getInvisibleToUser();

    private p_2() {}
}
