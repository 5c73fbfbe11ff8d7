/*
 * Collects the given flow into a LoadSourceAction built from the scope, store and three flags,
 * suspending until the flow completes or the calling coroutine is cancelled.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.DwGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CollectTask(
    private val flow: Flow<*>,
    private val scope: CoroutineScope,
    private val flagA: MutableState<Boolean>,
    private val flagB: MutableState<Boolean>,
    private val flagC: MutableState<Boolean>,
    private val store: DwGraph,
) {
    suspend operator fun invoke() {
        flow.collect(
            LoadSourceAction(
                scope,
                store,
                flagA,
                flagB,
                flagC
            )
        )
    }
}
