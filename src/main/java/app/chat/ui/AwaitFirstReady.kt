package app.chat.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.util.fastAll

/**
 * Waits for a pointer event in which the secondary button is pressed and every
 * change has just gone down; returns the first change of that event.
 */
suspend fun AwaitPointerEventScope.awaitFirstReadyResult(): PointerInputChange {
    while (true) {
        // Events that fail the test, such as moves or primary-only presses, are skipped and
        // nothing is consumed. The loop keeps waiting.
        val event = awaitPointerEvent(PointerEventPass.Main)
        if (event.buttons.isSecondaryPressed && event.changes.fastAll { it.changedToDown() }) {
            return event.changes[0]
        }
    }
}
