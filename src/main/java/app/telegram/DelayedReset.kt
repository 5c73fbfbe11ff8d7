package app.telegram

import kotlinx.coroutines.delay

internal class DelayedReset(
    private val owner: GroupCallManager,
    private val state: GroupCallUiState
) {
    suspend operator fun invoke() {
        delay(4000L)
        synchronized(owner.lock) {
            // Identity check: clears only if no newer state replaced this one.
            if (owner.uiState.value === state) {
                owner.uiState.value = null
            }
        }
    }
}
