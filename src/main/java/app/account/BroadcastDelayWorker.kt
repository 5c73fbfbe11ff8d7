/*
 * Reads the interval from resultState once, then feeds every inbox event to an IntervalCollector,
 * so later changes to that state do not reach a collection already running.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.AppGraph
import kotlinx.coroutines.CoroutineScope

internal class BroadcastDelayWorker(
    private val repository: AppGraph,
    private val resultState: MutableState<Long>,
    private val stateHolder: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val interval: Long = resultState.value
        // Collecting never completes on its own.
        repository.inbox.events.flow.collect(IntervalCollector(interval, repository, stateHolder))
    }
}
