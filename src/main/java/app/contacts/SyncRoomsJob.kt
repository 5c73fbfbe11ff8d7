package app.contacts

import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Rebuilds the inbox room set: DM rooms `d/<a>/<b>` (both user ids, sorted) and server rooms
 *  `s/<id>/<channel>`. Where a fetch fails, the previous values are kept. */
internal suspend fun DwGraph.syncRooms(scope: CoroutineScope) {
    val me = currentUser()
    // A failed fetch yields null so the previous DM rooms are kept. Sorting both ids gives both
    // users the same room: ids "b" and "a" give "d/a/b".
    val dmRooms: Set<String>? = try {
        withContext(Dispatchers.IO) { api.fetchContactsAndFolders() }
            .contacts
            .filter { it.mutual }
            .map { "d/${listOf(me.uid, it.uid).sorted().joinToString("/")}" }
            .toSet()
    } catch (_: Throwable) {
        null
    }
    val serverIds: List<String>? = try {
        discussion.listMyServers().map { it.slug }
    } catch (_: Throwable) {
        null
    }
    // A failed detail fetch is stored as null, so only that server falls back to its previous
    // channels.
    val fetched = HashMap<String, List<String>?>()
    serverIds?.forEach { sid ->
        fetched[sid] = try {
            discussion.getServer(sid).channels
        } catch (_: Throwable) {
            null
        }
    }
    val prevDm = rooms
    val prevServer = serverChannels
    val dm = dmRooms ?: prevDm
    // Union of the server snapshot with the last-known server rooms, so a transient catalog miss
    // does not drop them from the subscription (or the routes derived from it).
    val serverRooms: Map<String, List<String>> = if (serverIds != null) {
        buildMap {
            // A listed server with no fresh or previous channels gets no rooms. Servers missing
            // from the new list are dropped.
            for (sid in serverIds) put(sid, fetched[sid] ?: prevServer[sid] ?: emptyList())
        }
    } else {
        prevServer
    }
    val channels = buildList {
        for ((sid, chs) in serverRooms) for (ch in chs) add("s/$sid/$ch")
    }
    val next = dm + channels.toSet()
    rooms = dmRooms ?: rooms
    serverChannels = serverRooms
    // Reconcile the live socket synchronously (rooms + serverChannels already published).
    val socket = inboxSocket
    // Comparing currentRooms() before and after includes the watched room, so hello is sent only
    // when the effective set changes.
    synchronized(socket) {
        val before = socket.currentRooms()
        socket.rooms = next
        val after = socket.currentRooms()
        if (after != before && socket.started) {
            socket.send(JSONObject().put("t", "hello").put("rooms", JSONArray(after.sorted())).toString())
        }
    }
}
