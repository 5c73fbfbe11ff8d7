// Stand-in for the R8-merged runtime statics v0.d_2: Updater.set, updateChangedFlags,
// mutableStateOf, LaunchedEffect and collectAsState, with the lowered argument order.
package v0;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.StateFlow;

public final class d_2 {
    private d_2() {
    }

    /** Updater.set: applies the setter to the current node when the value is new. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void Y(Function2<?, ?, ?> setter, Object value, Composer composer) {
        if (composer.getInserting() || !java.util.Objects.equals(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, (Function2) setter);
        }
    }

    public static int d0(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }

    @SuppressWarnings("unchecked")
    public static <T> MutableState<T> N(T value, SnapshotMutationPolicy<?> policy) {
        return SnapshotStateKt.mutableStateOf(value, (SnapshotMutationPolicy<T>) policy);
    }

    /** LaunchedEffect(key, block). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void f(Function2<?, ?, ?> block, Object key, Composer composer) {
        // Always passes 0 as the changed flags, so no caller bits reach LaunchedEffect.
        EffectsKt.LaunchedEffect(key, (Function2) block, composer, 0);
    }

    /**
     * Takes no context: mask 1 makes collectAsState use EmptyCoroutineContext, which the library
     * lets a caller replace.
     */
    public static <T> State<T> v(StateFlow<? extends T> flow, Composer composer) {
        return SnapshotStateKt.collectAsState(flow, null, composer, 0, 1);
    }
}
