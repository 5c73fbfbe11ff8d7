/*
 * Keeps state in step with the inbox: each event from the inbox events flow replaces state with a
 * fresh resolver result.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.DwGraph
import app.contacts.ContactSlotResolver
import kotlinx.coroutines.CoroutineScope

class ObserveChatsCoroutine(
    private val repo: DwGraph,
    private val resolver: ContactSlotResolver,
    private val state: MutableState<Any>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        repo.inbox.events.collect { state.value = resolver.resolve() }
    }
}
