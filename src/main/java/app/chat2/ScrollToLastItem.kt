/*
 * Jumps a list to its last message without animation.
 */
package app.chat2

import androidx.compose.foundation.lazy.LazyListState
import app.telegram.TelegramSecretUi
import kotlinx.coroutines.CoroutineScope

class ScrollToLastItem(
    val state: TelegramSecretUi, val listState: LazyListState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The guard keeps an empty list from scrolling to index -1.
        if (!state.messages.isEmpty()) {
            listState.scrollToItem(state.messages.size - 1)
        }
    }
}
