/*
 * Loads the contact list, picks the first contact whose room parses to the given local id for this
 * account, and opens that room, forwarding the result to callback. If no contact matches, it sets
 * errorState and returns, so callback is not called.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.chat.ui2.ContactImportDialogs
import app.contacts.DwGraph
import chat.model.ContactEntry
import kotlinx.coroutines.CoroutineScope

suspend fun findContact(
    graph: DwGraph,
    scope: CoroutineScope,
    accountId: Long,
    localId: Long,
    errorState: MutableState<String?>,
    callback: (Any?) -> Unit
) {
    // A failed load is treated like an empty contact list
    val contacts = runCatching { graph.feed.loadContacts() }.getOrDefault(emptyList<ContactEntry>())
    val contact = contacts.firstOrNull {
        ContactImportDialogs.parseDirectRoomPeer(
            accountId,
            it.roomId
        ) == localId
    }
    if (contact == null) {
        errorState.value = "That Nimbus contact is no longer in your list."
        return
    }
    openRoom(graph, contact, scope) { result -> callback(result) }
}
