/*
 * Fills a lazy list with one row per folder, keyed by id, using one of two row layouts.
 */
package app.chat2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

// timeMillis picks which of the two row layouts fills the list.
class ItemListBuilder(
    val items: List<ChatFolderParams>, val onClick: Function1<ChatFolderParams, Unit>, val timeMillis: Int,
) : Function1<LazyListScope, Unit> {
    /**
     * Ids must be unique, because the lazy list rejects a repeated key; FolderOption also receives
     * the whole list.
     */
    override fun invoke(listScope: LazyListScope) {
        when (this.timeMillis) {
            0 -> {
                listScope.items(items, key = { it.id }) { folder -> FolderRow(folder, onClick) }
            }
            else -> {
                listScope.items(items, key = { it.id }) { folder -> FolderOption(folder, items, onClick) }
            }
        }
    }
}
