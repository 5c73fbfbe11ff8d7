package app.telegram

import kotlinx.coroutines.delay

internal class DelayedReset(
    private val owner: GroupCallManager,
    private val state: GroupCallUiState
) {
    suspend operator fun invoke() {
        delay(4000L)
        synchronized(owner.lock) {
            // Clears only if no newer state replaced this one. An equal state set again leaves the
            // flow's instance as it was, so equality is what tells.
            if (owner.uiState.value == state) {
                owner.uiState.value = null
            }
        }
    }
}
