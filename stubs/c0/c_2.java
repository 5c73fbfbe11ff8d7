// Stand-in for the minified, merged foundation-layout statics: a = Spacer(modifier) with its
// $changed folded away; d, f, g = ime, navigation-bars and status-bars padding modifiers.
package c0;

import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class c_2 {
    public static void a(Modifier modifier, Composer composer) {
        SpacerKt.Spacer(modifier, composer, 0);
    }

    public static Modifier d(Modifier modifier) {
        return WindowInsetsPadding_androidKt.imePadding(modifier);
    }

    public static Modifier f(Modifier modifier) {
        return WindowInsetsPadding_androidKt.navigationBarsPadding(modifier);
    }

    public static Modifier g(Modifier modifier) {
        return WindowInsetsPadding_androidKt.statusBarsPadding(modifier);
    }

    private c_2() {}
}
