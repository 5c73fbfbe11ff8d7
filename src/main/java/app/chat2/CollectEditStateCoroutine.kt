package app.chat2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import app.ui.StateUpdater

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
    @Suppress("UNCHECKED_CAST")
    suspend fun invoke(scope: PointerInputScope) {
        // Double taps go to StateUpdater kind 4 on the first two states; single taps also get
        // the third state and graphics.
        scope.detectTapGestures(
            onDoubleTap = StateUpdater(firstState as MutableState<Any?>, secondState as MutableState<Any?>, 4) as (Offset) -> Unit,
            onTap = TapHandler(onTap, firstState, thirdState, graphics, secondState),
        )
    }
}
