package app.calls.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Pointer-input block that reports the x and y of each drag step to [onDrag]. */
class ScreenLoaderCoroutine(
    val onDrag: (Float, Float) -> Unit,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        // Each change is consumed, then the drag amount's x and y go to onDrag.
        scope.detectDragGestures { change, dragAmount ->
            change.consume()
            onDrag(dragAmount.x, dragAmount.y)
        }
    }
}
