package app.account

import app.contacts.DwGraph
import app.state.ListState

/** Loads the inbox list into [value]; an empty list when loading fails. */
class ListLoader3(private val client: DwGraph, private val value: ListState<Any?>) {

    suspend fun load() {
        // runCatching also catches cancellation, so load never throws and always assigns a list.
        val result = runCatching { client.inbox.loadList() }
        value.value = result.getOrDefault(emptyList())
    }
}
