package app.chat2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/** Takes the pending (index, offset) from [range], clears it and scrolls [listState] there. */
suspend fun drainRange(listState: LazyListState, range: MutableState<Pair<Int, Int>?>) {
    val target = range.value ?: return
    // Cleared before the suspending scroll, so a rerun meanwhile doesn't reapply the same target.
    range.value = null
    listState.scrollToItem(target.first, target.second)
}
