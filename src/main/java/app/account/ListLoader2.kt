package app.account

import androidx.compose.runtime.MutableState
import app.contacts.AppGraph
import chat.model.ContactEntry

// Loads the contact list when refresh is set; an empty list otherwise or on failure.
private suspend fun loadContactsInto(refresh: Boolean, graph: AppGraph, list: MutableState<List<ContactEntry>?>) {
  // Not refreshing still replaces any earlier list with an empty one.
  if (!refresh) {
    list.value = emptyList()
    return
  }
  // Any failure also yields an empty list, indistinguishable from no contacts.
  list.value = runCatching {
    graph.inbox.getContacts()
  }.getOrDefault(emptyList())
}
