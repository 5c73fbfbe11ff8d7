package app.data

import app.chat.ContactLink
import app.chat.InboxHome
import app.contacts.DwGraph
import app.contacts.SignedIn
import app.contacts.fetchContactsAndFolders
import app.contacts.fetchCurrentUser
import chat.model.ContactEntry
import chat.model.ContactFolder
import chat.model.ContactSource
import chat.model.ContactStatus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The own server's chat list source. */
interface InboxApi {
    /** The rooms of the signed-in account and its contact folders. */
    suspend fun home(): InboxHome
}

/**
 * [InboxApi] over the hub's own-server clients: a DM room per contact (GET /api/contacts), then a
 * room per channel of each server the account is a member of (GET /api/membership/my and
 * /api/servers/{slug}).
 */
class ServerInbox(private val graph: DwGraph) : InboxApi {
    /** The last home loaded of each account, which a failed load (server gone, signed out) hands out again. */
    private val last = HashMap<String?, InboxHome>()

    override suspend fun home(): InboxHome {
        val account = (graph.authState.value as? SignedIn)?.username
        return try {
            fetchHome().also { last[account] = it }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            last[account] ?: InboxHome(emptyList(), emptyList())
        }
    }

    /** The rooms of [home], as the inbox commands look a room up among them ([app.account.TopicResolver]). */
    suspend fun load(): List<ContactEntry> = home().contacts

    private suspend fun fetchHome(): InboxHome = withContext(Dispatchers.IO) {
        // Right after a sign-in the uid is not known yet (-1); the DM rooms are named by it, so the
        // server is asked who is signed in.
        val me = (graph.authState.value as SignedIn).uid.takeIf { it > 0 } ?: fetchCurrentUser(graph.api).uid!!
        val list = graph.api.fetchContactsAndFolders()
        val dms = list.contacts.map { c ->
            ContactEntry(
                username = c.username,
                displayName = c.display,
                mutual = c.mutual,
                presence = ContactStatus(online = false, lastSeenMs = c.lastSeenMs),
                roomId = "d/${minOf(me, c.uid)}/${maxOf(me, c.uid)}",
                roomKind = ContactSource.DM,
                folderId = c.folderId,
                avatarUrl = c.avatar,
                link = ContactLink(c.mutual, null),
            )
        }
        val channels = graph.discussion.listMyServers().flatMap { s ->
            graph.discussion.getServer(s.slug).channels.map { ch ->
                ContactEntry(
                    username = s.slug,
                    displayName = "${s.name ?: s.slug} #$ch",
                    mutual = false,
                    presence = ContactStatus(online = false),
                    roomId = "s/${s.slug}/$ch",
                    roomKind = ContactSource.FORUM,
                    isContact = false,
                )
            }
        }
        InboxHome(dms + channels, list.folders.map { ContactFolder(it.id, it.name) })
    }
}
