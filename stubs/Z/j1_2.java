// Stand-in for the minified androidx.compose.foundation.gestures.TapGestureDetectorKt:
// d = detectTapGestures(onDoubleTap, onLongPress, onTap) with onPress removed and a defaults mask
// in the real positions (0 onDoubleTap, 1 onLongPress, 2 onPress, 3 onTap); a suspend call taking
// the caller's continuation.
package Z;

import androidx.compose.ui.input.pointer.PointerInputScope;
import bridge.GestureShims;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class j1_2 {
    public static Object d(PointerInputScope scope, Function1 onDoubleTap, Function1 onLongPress, Function1 onTap,
            Continuation continuation, int defaults) {
        return GestureShims.detectTaps(scope, (defaults & 1) != 0 ? null : onDoubleTap,
                (defaults & 2) != 0 ? null : onLongPress, (defaults & 8) != 0 ? null : onTap, continuation);
    }

    private j1_2() {}
}
