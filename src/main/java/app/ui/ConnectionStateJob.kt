/*
 * Publishes a pair of the loaded value and a ConnectionState into a produced state: an empty list
 * with LOADED when there is no connector, an empty list with DISCONNECTED when disabled, and
 * otherwise the connector's result.
 */
package app.ui

import androidx.compose.runtime.ProduceStateScope
import kotlin.coroutines.cancellation.CancellationException

suspend fun connectionState(
    connector: (suspend () -> Any)?,
    enabled: Boolean,
    state: ProduceStateScope<Any?>
) {
    if (connector == null) {
        state.value = Pair(emptyList<Any?>(), ConnectionState.LOADED)
    } else if (!enabled) {
        state.value = Pair(emptyList<Any?>(), ConnectionState.DISCONNECTED)
    } else {
        try {
            val loaded = connector()
            state.value = Pair(loaded, ConnectionState.LOADED)
        } catch (ex: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of being recorded as FAILED.
            throw ex
        } catch (ex: Exception) {
            // Keep the last loaded value, only mark the state as failed
            val old = (state.value as Pair<*, *>).first
            state.value = Pair(old, ConnectionState.FAILED)
        }
    }
}
