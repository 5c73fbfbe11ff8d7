/*
 * Function object for the list state with two modes chosen by kind. Kind 0 finds an item key's
 * index by a linear scan of the current ItemProvider and returns -1 when the key is absent. Any
 * other kind treats the value as an index, checks it against the item count and launches a
 * ScrollToItemAction, then returns true.
 */
package app.ui.lazy

import kotlinx.coroutines.launch

class ScrollIndexLookup(
    private val node: LazyListStateImpl,
    private val kind: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // Index of the item with the given key, or -1.
                val itemProvider = node.itemProvider.invoke() as ItemProvider
                val count = itemProvider.itemCount
                for (i in 0 until count) {
                    if (itemProvider.getKey(i) == value) return i
                }
                return -1
            }

            else -> {
                val index = (value as Number).toInt()
                val itemProvider = node.itemProvider.invoke() as ItemProvider
                // With 10 items, index 10 or -1 throws.
                if (index < 0 || index >= itemProvider.itemCount) {
                    throw IllegalArgumentException(
                        "Can't scroll to index $index, it is out of bounds [0, ${itemProvider.itemCount})"
                    )
                }
                node.s0().launch(block = ScrollToItemAction(node, index))
                return true
            }
        }
    }
}
