// Stand-in for m5.w_2, the minified kotlinx.coroutines.flow.StateFlowKt: b = MutableStateFlow(value).
package m5;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class w_2 {
    private w_2() {
    }

    public static <T> MutableStateFlow<T> b(T value) {
        return StateFlowKt.MutableStateFlow(value);
    }
}
