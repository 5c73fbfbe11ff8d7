// Stand-in for the minified androidx.compose.ui.ComposedModifierKt: c(modifier, composer) is
// materializeModifier(composer, modifier) with its arguments in the minified order.
package H0;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

public final class a_2 {
    public static Modifier c(Modifier modifier, Composer composer) {
        return ComposedModifierKt.materializeModifier(composer, modifier);
    }

    private a_2() {}
}
