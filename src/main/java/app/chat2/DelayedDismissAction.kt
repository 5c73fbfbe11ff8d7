/*
 * Waits 1.2 seconds and then calls onDone, but only if the shared target state already holds a
 * DoneState when invoked.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import app.telegram.DoneState
import app.telegram.TargetState
import kotlinx.coroutines.delay

internal class DelayedDismissAction(private val onDone: () -> Unit, private val state: MutableState<TargetState?>) {
    suspend fun invoke() {
        if (state.value is DoneState) {
            delay(1200L)
            onDone()
        }
    }
}
