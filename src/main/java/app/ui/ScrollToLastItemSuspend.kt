/*
 * Returns a suspend block that jumps to the last list item; for example, 3 head items, startIndex
 * 10 and 2 tail items give index 14.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

fun scrollToLastItem(
    startIndex: Int,
    headItems: List<*>,
    tailItems: List<*>,
    listState: LazyListState,
): suspend CoroutineScope.() -> Unit = {
    val lastIndex = headItems.size + startIndex + tailItems.size - 1
    if (lastIndex >= 0) listState.scrollToItem(lastIndex)
}
