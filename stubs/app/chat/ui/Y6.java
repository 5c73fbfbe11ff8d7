// Stand-in for the minified androidx.compose.foundation.lazy.LazyDslKt: a = LazyColumn with its
// arguments reordered by R8 (the $changed and $default masks first, the content fifth).
package app.chat.ui;

import androidx.compose.foundation.lazy.LazyDslKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function1;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class Y6 {
    public static void a(int changed, int defaults, Object state, Modifier modifier, Function1 content, Object contentPadding,
            Object verticalArrangement, Object horizontalAlignment, Object flingBehavior, Composer composer,
            boolean reverseLayout, boolean userScrollEnabled) {
        LazyDslKt.LazyColumn(modifier, null, null, reverseLayout, null, null, null, userScrollEnabled, content, composer,
                changed, defaults);
    }

    private Y6() {}
}
