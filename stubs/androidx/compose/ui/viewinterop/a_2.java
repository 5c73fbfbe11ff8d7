// Stand-in for the minified androidx.compose.ui.viewinterop.AndroidView_androidKt: a = AndroidView
// (factory, modifier, update) with the $default mask folded (a null update takes the default).
package androidx.compose.ui.viewinterop;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function1;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class a_2 {
    public static void a(Function1 factory, Modifier modifier, Function1 update, Composer composer, int changed) {
        AndroidView_androidKt.AndroidView(factory, modifier, update, composer, changed, update == null ? 4 : 0);
    }

    private a_2() {}
}
