package app.chat2

import androidx.compose.runtime.MutableState
import androidx.compose.foundation.lazy.LazyListState

/** While a [query] is set, scrolls [state] to the end of the current results. */
suspend fun scrollToResultsEnd(
    query: String?,
    state: LazyListState,
    resultsState: MutableState<List<Any?>?>
) {
    if (query != null) {
        val size = (resultsState.value ?: emptyList()).size
        // The index equals the result count, one past the last result; null results scroll to 0.
        state.animateScrollToItem(size)
    }
}
