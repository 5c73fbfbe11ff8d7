package app.chat.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

/**
 * Suspends until no pointer of the current event, and then of each following
 * event, is pressed any more.
 */
suspend fun AwaitPointerEventScope.awaitAllPointersUp() {
    // Checking the event already in hand first lets this return at once when no pointer is still
    // pressed.
    var changes = currentEvent.changes
    while (changes.any { it.pressed }) {
        changes = awaitPointerEvent(PointerEventPass.Final).changes
    }
}

/**
 * Runs [block] once per gesture inside a pointer event scope while the calling
 * coroutine is still active.
 */
suspend fun PointerInputScope.awaitEachGesture(block: suspend AwaitPointerEventScope.() -> Unit) {
    val context = currentCoroutineContext()
    awaitPointerEventScope {
        // The context is taken outside the pointer scope, so cancelling the calling coroutine
        // stops the loop once the current gesture ends.
        while (context.isActive) {
            block()
            // A pointer still held from the last gesture cannot start the next one.
            awaitAllPointersUp()
        }
    }
}
