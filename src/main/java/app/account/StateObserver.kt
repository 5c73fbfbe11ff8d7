/*
 * Forwards each value of the group call manager's read-only state to the picker state, skipping
 * any value equal to the one forwarded before it.
 */
package app.account

import app.contacts.DwGraph
import kotlinx.coroutines.CoroutineScope

class StateObserver(private val client: DwGraph, private val state: GroupPickerState) {

    suspend fun observe(scope: CoroutineScope) {
        val recorder = client.inbox.groupCallManager.value
        val peer = recorder.readOnlyState
        // Last value seen by the collector, kept across emissions.
        var existing: Any? = null
        peer.collect { value ->
            if (value != existing) {
                existing = value
                state.update(value)
            }
        }
    }
}
