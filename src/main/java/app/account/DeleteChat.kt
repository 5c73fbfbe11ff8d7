package app.account

import androidx.compose.runtime.MutableState
import app.contacts.DwGraph
import app.telegram.ActDone
import app.telegram.FailedState
import app.telegram.TelegramMessageRef

/**
 * Deletes the referenced messages. On success the pending target is cleared; on failure a readable
 * reason is put into [error].
 */
internal suspend fun deleteChat(graph: DwGraph, ref: TelegramMessageRef, forEveryone: Boolean, deleting: MutableState<Boolean>, error: MutableState<String?>, pendingDelete: MutableState<TelegramMessageRef?>) {
    // Set before the call and cleared after it, whatever the outcome.
    deleting.value = true
    error.value = null
    // Only a successful delete clears pendingDelete. On failure the target stays set, so the same
    // delete can be retried.
    when (val r = graph.inbox.chatHelper.deleteMessages(ref, forEveryone)) {
        is ActDone -> pendingDelete.value = null
        is FailedState -> error.value = if (r.reason == "network") "Couldn't reach Telegram — try again." else "Couldn't delete (${r.reason})."
    }
    deleting.value = false
}
