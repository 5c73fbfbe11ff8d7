package app.account

import app.contacts.DwGraph
import kotlinx.coroutines.CoroutineScope

/** Runs while a group is selected: follows its call through [StateObserver] into [flow]. */
class GroupSelectionEffect(
    private val graph: DwGraph,
    private val flow: GroupPickerState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        StateObserver(graph, flow).observe(scope)
    }
}
