package app.account

import androidx.compose.runtime.MutableState
import app.chat.ui2.MessageEditUi
import app.contacts.DwGraph
import app.telegram.ReadyResult
import app.telegram.Refused
import chat.model.ChatMessage2

private suspend fun fetchChatItem(graph: DwGraph, chatId: Long, item: ChatMessage2, selectedState: MutableState<ChatMessage2?>, titleState: MutableState<String?>, errorState: MutableState<String?>) {
    // The message is looked up by its seq within chatId.
    when (val result = graph.inbox.editor.value.fetchMessageText(chatId, item.seq)) {
        is ReadyResult -> {
            // Selection and text change only on success. On Refused, the previous selection stays
            // and the reason is shown.
            selectedState.value = item
            titleState.value = result.text
        }
        is Refused -> errorState.value = MessageEditUi.editBlockedReason(result.reason)
    }
}
