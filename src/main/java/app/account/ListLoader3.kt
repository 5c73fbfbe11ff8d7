package app.account

import app.contacts.DwGraph
import androidx.compose.runtime.MutableState

/** Loads the inbox list into [value]; an empty list when loading fails. */
class ListLoader3(private val client: DwGraph, private val value: MutableState<List<Any?>>) {

    suspend fun load() {
        // runCatching also catches cancellation, so load never throws and always assigns a list.
        val result = runCatching { client.inbox.loadChatList() }
        value.value = result.getOrDefault(emptyList())
    }
}
