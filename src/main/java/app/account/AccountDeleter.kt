package app.account

import app.contacts.AppGraph
import app.telegram.ActDone
import app.telegram.FailedState
import app.telegram.TelegramMessageRef
import chat.model.ChatMessage2
import androidx.compose.runtime.MutableState

/**
 * Deletes a Telegram message, for everyone when [canEraseForAll] is set. On success the pending
 * selection is cleared and the message's seq is reported; on failure the reason is shown.
 */
private suspend fun AppGraph.deleteAccountMessage(
    ref: TelegramMessageRef,
    canEraseForAll: Boolean,
    target: ChatMessage2,
    busyState: MutableState<Boolean>,
    statusState: MutableState<String?>,
    pendingDeleteState: MutableState<ChatMessage2?>,
    resultState: MutableState<Long?>,
) {
    busyState.value = true
    // Clear an earlier failure message before retrying.
    statusState.value = null
    when (val result = inbox.chatHelper.deleteMessages(ref, canEraseForAll)) {
        ActDone -> {
            // The pending selection is cleared only on success, so after a failure it stays for
            // another try.
            pendingDeleteState.value = null
            resultState.value = target.seq
        }
        is FailedState -> statusState.value =
            if (result.reason == "network") "Couldn't reach Telegram — try again."
            else "Couldn't delete (${result.reason})."
    }
    // Busy is cleared after either result is handled.
    busyState.value = false
}
