/*
 * A suspending wrapper that hands the messenger, the group row and the shared messages state to
 * GroupComposables.mergeMessages in a single call.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import app.chat.ui2.GroupComposables
import app.telegram.TelegramGroupRow
import app.telegram.TelegramMessenger
import chat.model.ChatMessage2

/** Merges the messages of [group] into [messagesState]. */
suspend fun syncRequest(
    messenger: TelegramMessenger,
    group: TelegramGroupRow,
    messagesState: MutableState<List<ChatMessage2>?>
) {
    // Nothing here catches failures, so any exception from mergeMessages reaches whoever awaits
    // syncRequest.
    GroupComposables.mergeMessages(messenger, group, messagesState)
}
