/*
 * Reads the pending command and sets it back to null once it is handled.
 */
package app.account

import app.call.ContactsLocals
import chat.model.ContactSource
import app.contacts.AddContact
import app.contacts.DwGraph
import app.contacts.InboxCommand
import app.contacts.LoggedIn
import app.contacts.OpenRoom
import app.state.MutableState

/**
 * Handles the pending inbox command: an added contact's username goes to [titleState],
 * a room link is either shown as a forum topic or matched against the cached contacts and opened.
 */
class TopicResolver(
    private val command: MutableState<InboxCommand?>,
    private val client: DwGraph,
    private val cache: ContactsLocals,
    private val titleState: MutableState<String?>,
    private val resultState: MutableState<RoomRequest?>,
) {

    suspend fun resolve() {
        val request = command.value
        if (request is AddContact) {
            val observer = request.username
            titleState.value = observer
            command.value = null
            return
        }
        // Commands of any other type are dropped without effect.
        if (request !is OpenRoom) {
            command.value = null
            return
        }
        val roomId = request.roomId
        val info = roomLinkPattern.matchEntire(roomId)
        if (info != null) {
            // For a room link whose pattern groups are "team" and "12", the shown title is "team ·
            // #12", and no contact lookup happens.
            val title = "${info.groupValues[1]} · #${info.groupValues[2]}"
            resultState.value = RoomRequest(null, roomId, false, title, ContactSource.FORUM)
            command.value = null
            return
        }
        // A failing cache load is treated as no contacts, so nothing is opened.
        val contacts = runCatching { client.contactCache.load() }.getOrDefault(emptyList())
        val selfId = (client.accountState.value as? LoggedIn)?.userId
        var contact = contacts.firstOrNull { it.roomId == roomId }
        if (contact == null) {
            // When no contact has the exact room id, the numeric parts of the id are scanned for
            // the other user: "d/9/5" with self id 5 gives 9, which is rebuilt as "d/5/9". Without
            // a logged-in user, the first number is taken and paired with -1.
            val otherId = roomId.removePrefix("d/").split("/")
                .mapNotNull { it.toLongOrNull() }
                .filter { selfId == null || it != selfId }
                .firstOrNull()
            contact = if (otherId != null) {
                // Direct rooms are keyed by both user ids in ascending order.
                contacts.firstOrNull {
                    it.roomId == "d/" + listOf(selfId ?: -1L, otherId).sorted().joinToString("/")
                }
            } else {
                null
            }
        }
        // If neither lookup finds a contact, the command is still cleared.
        if (contact != null) {
            openRoom(client, contact, cache, { resultState.value = it })
        }
        command.value = null
    }
}
