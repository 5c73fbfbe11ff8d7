package app.chat2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/** Pointer input: a long press runs [castFunction], a tap sets [state] to true. */
class StateCollector(
    val castFunction: Function0<Unit>,
    val state: MutableState<Any?>
) : suspend (PointerInputScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: PointerInputScope) {
        // A long press runs castFunction, and a tap sets state to true through StateSetter kind 0.
        val longPress: (Offset) -> Unit = { castFunction() }
        val tap = StateSetter(0, state)
        // The unchecked cast succeeds at runtime because function types are erased. StateSetter's
        // return value is discarded by the gesture detector.
        scope.detectTapGestures(
            onLongPress = longPress,
            onTap = tap as (Offset) -> Unit
        )
    }
}
