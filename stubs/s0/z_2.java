// Stand-in for the minified androidx.compose.material3.ColorSchemeKt: a = LocalColorScheme.
package s0;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class z_2 {
    public static final ProvidableCompositionLocal<ColorScheme> a = ColorSchemeKt.getLocalColorScheme();

    private z_2() {}
}
