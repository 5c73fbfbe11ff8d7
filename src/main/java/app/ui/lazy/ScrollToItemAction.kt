/*
 * Coroutine body launched by ScrollIndexLookup; it asks scrollSemantics to scroll to the stored
 * index.
 */
package app.ui.lazy

import kotlinx.coroutines.CoroutineScope

class ScrollToItemAction(
    private val node: LazyListStateImpl,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        node.scrollSemantics.scrollToItem(index)
    }
}
