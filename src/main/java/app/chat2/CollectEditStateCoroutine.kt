/*
 * Installs tap detection on a pointer-input scope: double taps go to a StatePairLambda over the
 * first two states, and single taps go to a TapHandler holding the tap callback, the states and
 * the graphics.
 */
package app.chat2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import app.ui.StatePairLambda

/**
 * Pointer-input block: routes double taps and single taps to their handlers.
 */
class CollectEditStateCoroutine(
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val onTap: () -> Unit,
    private val thirdState: MutableState<*>,
    private val graphics: O0.h_2,
) {
    suspend fun invoke(scope: PointerInputScope) {
        // Suspends while the gesture loop runs, so invoke returns only when the pointer input is
        // cancelled.
        scope.detectTapGestures(
            onDoubleTap = StatePairLambda(firstState, secondState, 4),
            onTap = TapHandler(onTap, firstState, thirdState, graphics, secondState),
        )
    }
}
