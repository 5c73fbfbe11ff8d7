// Stand-in for the minified, merged material3 button statics: g = Button, b = TextButton
// (one of its style parameters removed), d = IconButton (colors or interactionSource removed).
// The removed parameters were always left at their defaults, so they pass as null, and the masks
// keep the real functions' positions.
package s0;

import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class b0_2 {
    /** Button(onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, interactionSource, content). */
    public static void g(Function0 onClick, Modifier modifier, boolean enabled, Object p3, Object p4, Object p5,
            Function3 content, Composer composer, int changed, int defaults) {
        ButtonKt.Button(onClick, modifier, enabled, null, null, null, null, null, null, content, composer, changed,
                defaults | 0x1F8);
    }

    /** TextButton with the same parameters as Button. */
    public static void b(Function0 onClick, Modifier modifier, boolean enabled, Object p3, Object p4, Object p5,
            Object p6, Object p7, Function3 content, Composer composer, int changed, int defaults) {
        ButtonKt.TextButton(onClick, modifier, enabled, null, null, null, null, null, null, content, composer, changed,
                defaults | 0x1F8);
    }

    /** IconButton(onClick, modifier, enabled, colors, interactionSource, content). */
    public static void d(Function0 onClick, Modifier modifier, boolean enabled, Object p3, Function2 content,
            Composer composer, int changed, int defaults) {
        IconButtonKt.IconButton(onClick, modifier, enabled, null, null, content, composer, changed, defaults | 0x18);
    }

    private b0_2() {}
}
