/*
 * Fetches pending contact requests uncached and turns each JSON object into a username with an
 * optional display name.
 */
package app.contacts

import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/** GET /api/contacts/requests — contact requests as (username, display) pairs. */
internal suspend fun InboxApi.fetchContactRequests(): List<Pair<String, String?>> {
    val req = Request.Builder().url("${config()}/api/contacts/requests").header("cache-control", "no-store").get().build()
    val res = executeForBody(req)
    // A missing requests array yields an empty list rather than an error.
    val arr = JSONObject(res).optJSONArray("requests") ?: JSONArray()
    return (0 until arr.length()).mapNotNull { i ->
        val r = arr.optJSONObject(i) ?: return@mapNotNull null
        // A missing username throws; an absent or empty display becomes null.
        Pair(r.getString("username"), r.optNonEmptyString("display"))
    }
}
