/*
 * Lists each room member's public key and whether it is wrapped, reading an uncached GET keyed by
 * the room.
 */
package app.contacts

import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/** GET /api/gk/pubkeys?room=… — members' public keys and whether each is wrapped. */
internal suspend fun InboxApi.fetchRoomPubKeys(room: String): List<GkMemberRow> {
    // The room value passes through encodePathSegment before it goes into the query string.
    val req = Request.Builder()
        .url("${config()}/api/gk/pubkeys?room=${encodePathSegment(room)}")
        .header("cache-control", "no-store")
        .get()
        .build()
    val o = JSONObject(executeForBody(req))
    val arr = o.optJSONArray("members") ?: JSONArray()
    return (0 until arr.length()).mapNotNull { i ->
        val m = arr.optJSONObject(i) ?: return@mapNotNull null
        // Accepts wrapped as either boolean true or integer 1; optBoolean ignores numbers and
        // optInt ignores booleans, so either check covers one form.
        GkMemberRow(
            id = m.getInt("id"),
            jwk = m.getString("jwk"),
            wrapped = m.optBoolean("wrapped", false) || m.optInt("wrapped", 0) == 1,
        )
    }
}
