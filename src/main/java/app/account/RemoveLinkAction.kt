/*
 * Deletes the link found by its second id, saving the remaining set, and bumps countState whether
 * or not a link was found.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.AppGraph

internal class RemoveLinkAction(
    private val lookup: RoomRequest,
    private val linkId: Long,
    private val repository: AppGraph,
    private val countState: MutableState<Int>
) {
    operator fun invoke() {
        repository.links.findBySecondId(linkId)?.let { link ->
            val linkId: Long = link.id
            // The stored link's own id, not linkId, decides which entry is filtered out.
            repository.links.saveLinks(repository.links.links!!.filterNot { it.id == linkId }.toSet())
        }
        countState.value = countState.value + 1
    }
}
