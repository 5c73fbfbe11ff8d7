package app.calls.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Pointer-input block that reports the x and y of each drag step to [onDrag]. */
class ScreenLoaderCoroutine(
    val onDrag: (Float, Float) -> Unit,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        // Kind 0 consumes each change, then passes the drag amount's x and y to onDrag.
        val dragHandler = FlowOperator(onDrag, 0)
        scope.detectDragGestures { change, dragAmount -> dragHandler(change, dragAmount) }
    }
}
