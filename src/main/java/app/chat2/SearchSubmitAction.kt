/*
 * Runs a search submit as a function object: kind 0 searches chats, and any other kind searches
 * messages in the chat selected in the search state. Each submit trims the query and takes a fresh
 * number from a counter. A blank query then clears the hits, and any other query marks loading and
 * launches the search task on the view model's scope with that number.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.telegram.searchChatsTask
import app.telegram.searchMessages
import app.telegram.TelegramSearch

// Submits a chat search (kind 0) or a message search in the selected chat (any other kind).
class SearchSubmitAction(
    private val viewModel: TelegramSearch,
    private val loadingState: MutableState<Boolean>,
    private val queryState: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                loadingState.value = true
                val trim = queryState.value.trim()
                // The chat path advances requestSeq, the message path generation. Each launched
                // task gets the number taken here.
                val gen = viewModel.requestSeq.incrementAndGet()
                // A blank query such as "   " trims to empty, so no task is launched, though the
                // counter has still moved on.
                if (trim.isEmpty()) {
                    viewModel.uiState.update { it.copy(chatLoading = false, chatError = null, chatHits = emptyList()) }
                } else {
                    viewModel.uiState.update { it.copy(chatLoading = true, chatError = null) }
                    viewModel.scope.launch { searchChatsTask(gen, viewModel, trim) }
                }
            }
            else -> {
                loadingState.value = true
                // With no chat selected, it returns before touching the counter or uiState.
                val chat = viewModel.uiState.value.selected ?: return
                val trim = queryState.value.trim()
                val gen = viewModel.generation.incrementAndGet()
                if (trim.isEmpty()) {
                    viewModel.uiState.update { it.copy(messageLoading = false, messageError = null, messageHits = emptyList()) }
                } else {
                    viewModel.uiState.update { it.copy(messageLoading = true, messageError = null) }
                    viewModel.scope.launch { viewModel.searchMessages(gen, viewModel, chat, trim) }
                }
            }
        }
    }
}
