// Stand-in for the minified androidx.compose.foundation.ScrollKt: b(composer) =
// rememberScrollState(0), c(modifier, state) = verticalScroll(state) with its defaults.
package m3;

import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class k6_2 {
    public static ScrollState b(Composer composer) {
        return ScrollKt.rememberScrollState(0, composer, 0, 1);
    }

    public static Modifier c(Modifier modifier, ScrollState state) {
        return ScrollKt.verticalScroll(modifier, state, true, null, false);
    }

    private k6_2() {}
}
