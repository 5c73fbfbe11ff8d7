// Stand-in for j5.B_2, the minified kotlinx.coroutines.BuildersKt: s = launch (start removed).
package j5;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class B_2 {
    private B_2() {
    }

    /** launch(scope, context, block); bit 1 of mask = default context. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Job s(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        return BuildersKt.launch(scope, (mask & 1) != 0 || context == null ? kotlin.coroutines.EmptyCoroutineContext.INSTANCE : context,
                kotlinx.coroutines.CoroutineStart.DEFAULT, block);
    }
}
