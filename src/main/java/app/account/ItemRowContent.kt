/*
 * Renders one lazy-list row from the chat summary at an index: its title, id and description go to
 * a contact header, with a room header built from the store's inbox.
 */
package app.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.chat.ui2.ContactHeader
import app.chat.ui2.createRoomHeader
import app.contacts.DwGraph
import app.telegram.ChatSummary
import app.ui.StateDispatchAction

class ItemRowContent(
    private val items: ArrayList<ChatSummary>,
    private val store: DwGraph,
    private val onAction: (ChatSummary) -> Unit,
    private val pending: MutableState<Any?>,
    private val selection: MutableState<Any?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws.
        val n = items[index]
        val name = n.getTitle()
        val key = n.getId()
        val employer =
            createRoomHeader(store.inbox, key, name)
        val mod = n.getDescription()
        // Keyed on the summary and callback, so the dispatch action is rebuilt only when either
        // changes, not on every recomposition.
        val act =
            remember(n, onAction) {
                StateDispatchAction(
                    n,
                    onAction,
                    pending,
                    selection,
                )
            }
        ContactHeader(name, key, mod, act, employer)
    }
}
