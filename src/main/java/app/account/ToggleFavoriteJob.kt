package app.account

import androidx.compose.runtime.MutableState
import win.discussion.core.engine.ChatMessage
import app.contacts.AppGraph

/** Adds the message to the selection or removes it, as the inbox answers. */
suspend fun toggleFavoriteJob(graph: AppGraph, message: ChatMessage, itemId: MutableState<Long>, selectedIds: MutableState<Set<Long>>) {
    // As a set, adding a present seq or removing an absent one changes nothing.
    selectedIds.value = if (graph.inbox.canGetMessageThread(itemId.value, message.seq)) selectedIds.value.plus(message.seq) else selectedIds.value.minus(message.seq)
}
