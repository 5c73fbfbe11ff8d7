package app.account

import app.contacts.DwGraph
import chat.model.ContactEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A server channel's room id, `s/<server>/<channel>`, which opens as a forum topic ([TopicResolver]). */
val roomLinkPattern = Regex("^s/([^/]+)/([^/]+)$")

/** Opens [contact]'s DM in [scope]: the server names the room ([FileSyncJob]), then [onOpen] gets it. */
fun openRoom(graph: DwGraph, contact: ContactEntry, scope: CoroutineScope, onOpen: (RoomRequest) -> Unit) {
    scope.launch { FileSyncJob(graph, contact, onOpen).run() }
}
