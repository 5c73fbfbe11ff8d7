package app.account

import androidx.compose.runtime.MutableState
import app.chat.ui2.MessageEditUi
import app.contacts.DwGraph
import app.telegram.ReadyResult
import app.telegram.Refused
import chat.model.ChatMessage2
import kotlinx.coroutines.CoroutineScope

private suspend fun fetchChatItem(graph: DwGraph, chatId: Long, item: ChatMessage2, selectedState: MutableState<ChatMessage2?>, titleState: MutableState<String?>, errorState: MutableState<String?>) {
    // The message is looked up by its seq within chatId.
    when (val result = graph.inbox.editor.value.fetchMessageText(chatId, item.seq)) {
        is ReadyResult -> {
            // Selection and text change only on success. On Refused, the previous selection stays
            // and the reason is shown; a later success clears it from the status line, as a send does.
            selectedState.value = item
            titleState.value = result.text
            errorState.value = null
        }
        is Refused -> errorState.value = MessageEditUi.editBlockedReason(result.reason)
    }
}

/**
 * The chat screen's Edit: [fetchChatItem] as it is launched, opening the edit bar on [item]'s text
 * in [chatId] ([selectedState], [titleState]) or showing why not ([errorState]).
 */
class FetchChatItem(
    private val graph: DwGraph,
    private val chatId: Long,
    private val item: ChatMessage2,
    private val selectedState: MutableState<ChatMessage2?>,
    private val titleState: MutableState<String?>,
    private val errorState: MutableState<String?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        fetchChatItem(graph, chatId, item, selectedState, titleState, errorState)
}
