// Stand-in for the minified androidx.compose.material3.ColorSchemeKt: a = LocalColorScheme.
package s0;

import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class z_2 {
    /** Raw, as the minified callers hold it as a local of any type. */
    @SuppressWarnings("rawtypes")
    public static final ProvidableCompositionLocal a = ColorSchemeKt.getLocalColorScheme();

    private z_2() {}
}
