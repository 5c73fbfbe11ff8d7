/*
 * Fetches contacts and folders in one uncached GET and maps each JSON array into rows. Both arrays
 * are optional, and non-object entries are skipped, so a bare {} gives two empty lists.
 */
package app.contacts

import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/** GET /api/contacts — contacts plus folders. */
internal suspend fun InboxApi.fetchContactsAndFolders(): RoomList {
    val req = Request.Builder().url("${config()}/api/contacts").header("cache-control", "no-store").get().build()
    val o = JSONObject(executeForBody(req))
    // uid and username are required and throw when missing; display and avatar collapse to null
    // when empty, and mutual defaults to false.
    val contacts = (o.optJSONArray("contacts") ?: JSONArray()).let { arr ->
        (0 until arr.length()).mapNotNull { i ->
            val c = arr.optJSONObject(i) ?: return@mapNotNull null
            // lastSeen and folder_id become null when the key is absent or JSON null, so an
            // unfiled contact has folderId null.
            ContactRow(
                uid = c.getLong("uid"),
                username = c.getString("username"),
                display = c.optNonEmptyString("display"),
                avatar = c.optNonEmptyString("avatar"),
                mutual = c.optBoolean("mutual", false),
                lastSeenMs = if (c.has("lastSeen") && !c.isNull("lastSeen")) c.getLong("lastSeen") else null,
                folderId = if (c.has("folder_id") && !c.isNull("folder_id")) c.getLong("folder_id") else null,
            )
        }
    }
    // Each folder needs both id and name, or the whole parse throws.
    val folders = (o.optJSONArray("folders") ?: JSONArray()).let { arr ->
        (0 until arr.length()).mapNotNull { i ->
            val fo = arr.optJSONObject(i) ?: return@mapNotNull null
            FolderRow(id = fo.getLong("id"), name = fo.getString("name"))
        }
    }
    return RoomList(contacts, folders)
}

/** The contacts and folders GET /api/contacts answers with. */
internal data class RoomList(val contacts: List<ContactRow>, val folders: List<FolderRow>)

/**
 * Lets the folder list use the shorter name for ContactFolderRow.
 */
internal typealias FolderRow = ContactFolderRow
