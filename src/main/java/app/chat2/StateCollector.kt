package app.chat2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import app.ui.TapActions

/** Pointer input: a long press runs [castFunction] through [TapActions], a tap sets [state] to true. */
class StateCollector(
    val castFunction: Function0<Unit>,
    val state: MutableState<Any?>
) : suspend (PointerInputScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: PointerInputScope) {
        // A long press goes to TapActions with 9, and a tap sets state to true through StateSetter
        // kind 0.
        val longPress = TapActions(castFunction, 9, state)
        val tap = StateSetter(0, state)
        // The unchecked casts succeed at runtime because function types are erased. StateSetter's
        // return value is discarded by the gesture detector.
        scope.detectTapGestures(
            onLongPress = longPress as (Offset) -> Unit,
            onTap = tap as (Offset) -> Unit
        )
    }
}
