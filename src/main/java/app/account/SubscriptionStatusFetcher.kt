/*
 * Asks the inbox's current editor for the editable text of a message; a refusal puts a readable
 * reason in messageState, while success clears declined, marks the message as the one being edited
 * and puts its text in sentimentState.
 */
package app.account

import app.contacts.AppGraph
import app.telegram.ReadyResult
import app.telegram.Refused
import app.chat.ui2.MessageEditUi
import chat.model.ChatMessage2
import androidx.compose.runtime.MutableState

/**
 * Fetches the editable text of [viewing]. A refusal is shown with its reason rather than blanked.
 */
private suspend fun AppGraph.fetchSubscriptionStatus(
    seqState: MutableState<Long>,
    viewing: ChatMessage2,
    declined: MutableState<Refused?>,
    versionToEdit: MutableState<ChatMessage2?>,
    sentimentState: MutableState<String?>,
    messageState: MutableState<String?>,
) {
    // The editor is read once, so the whole fetch uses it.
    val editor = inbox.editor.value
    when (val fetched = editor.fetchMessageText(seqState.value, viewing.seq)) {
        is Refused -> messageState.value =
            MessageEditUi.editBlockedReason(fetched.reason)
        is ReadyResult -> {
            // Clears an earlier refusal once the text is ready.
            declined.value = null
            versionToEdit.value = viewing
            sentimentState.value = fetched.text
        }
    }
}
