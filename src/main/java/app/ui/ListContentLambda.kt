/*
 * Builds a lazy list's content in a fixed order: an optional header item, then one row per entry
 * in items, then one row per pinned entry. Every callback and state holder it carries is handed
 * unchanged to ListItemsContent for each regular row, while pinned rows get only their list and
 * index.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class ListContentLambda(
    private val headerContent: (@Composable () -> Unit)?,
    private val items: List<ListItem>,
    private val pinnedItems: List<ListItem>,
    private val title: String,
    private val profile: UserProfile?,
    private val itemContent: ActionContent,
    private val onOpen: (ListItem) -> Unit,
    private val onRemove: (ListItem) -> Unit,
    private val onAccept: (ListItem) -> Unit,
    private val onDecline: (ListItem) -> Unit,
    private val onBlock: (ListItem) -> Unit,
    private val onReport: (ListItem) -> Unit,
    private val onMessage: (ListItem) -> Unit,
    private val badgeContent: @Composable (ListItem) -> Unit,
    private val onSelect: (String, String, String, String?) -> Unit,
    private val onRetry: (ListItem) -> Unit,
    private val onRefresh: suspend CacheRefresher.Outcome.() -> Unit,
    private val onDismiss: (ListItem, String) -> Unit,
    private val errorState: MutableState<UserError?>,
    private val currentUserId: String,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        val header = headerContent
        if (header != null) {
            // The constant key keeps the header's identity stable across recompositions.
            scope.item(key = "list-header") { header() }
        }
        val items = items
        // Keys come from each entry's hashCode, and lazy list keys must be unique, so entries must
        // hash distinctly from each other, from the pinned entries and from the header key.
        scope.items(items.size, key = { items[it].hashCode() }) { index ->
            ListItemsContent(
                items, title, profile, itemContent,
                onOpen, onRemove, onAccept, onDecline, onBlock, onReport, onMessage,
                badgeContent, onSelect, onRetry, onRefresh, onDismiss,
                errorState, currentUserId, index,
            )
        }
        val pinnedItems = pinnedItems
        // Pinned rows follow the regular rows and share their key space.
        scope.items(pinnedItems.size, key = { pinnedItems[it].hashCode() }) { index ->
            PinnedItemsContent(pinnedItems, index)
        }
    }
}
