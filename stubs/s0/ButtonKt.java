// Stand-in for s0.ButtonKt, a readable name of the minified androidx.compose.material3.ButtonKt:
// g and Button are the trimmed Button of s0.b0_2.
package s0;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

@SuppressWarnings("rawtypes")
public final class ButtonKt {
    public static void g(Function0 onClick, Modifier modifier, boolean enabled, Object p3, Object p4, Object p5,
            Function3 content, Composer composer, int changed, int defaults) {
        b0_2.g(onClick, modifier, enabled, p3, p4, p5, content, composer, changed, defaults);
    }

    public static void Button(Function0 onClick, Modifier modifier, boolean enabled, Object p3, Object p4, Object p5,
            Function3 content, Composer composer, int changed, int defaults) {
        b0_2.g(onClick, modifier, enabled, p3, p4, p5, content, composer, changed, defaults);
    }

    private ButtonKt() {}
}
