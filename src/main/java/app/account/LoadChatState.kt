/*
 * Looks up which actions the inbox's own user id may take on a message and stores them in state.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.DwGraph
import app.telegram.Choices
import app.telegram.TelegramMessageRef

internal suspend fun loadChatState(graph: DwGraph, ref: TelegramMessageRef, state: MutableState<Choices?>) {
    val choices = graph.inbox.chatHelper.canActOnRoom(ref, graph.inbox.myUserId)
    state.value = choices
}
