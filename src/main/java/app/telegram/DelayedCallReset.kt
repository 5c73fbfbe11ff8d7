/*
 * Clears the call screen's state after four seconds, unless another state has replaced it
 * meanwhile.
 */
package app.telegram

import kotlinx.coroutines.delay

internal class DelayedCallReset(
    private val callManager: CallController,
    private val shown: CallUiState
) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        delay(4_000)
        synchronized(callManager.lock) {
            // An identity check, so an equal but newer state object is kept.
            if (callManager.stateFlow.value === shown) {
                callManager.stateFlow.value = null
            }
        }
    }
}
