package app.contacts

import app.chat.ui.RequestBodies
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * `POST {base}/api/gk/wraps`.
 *
 *   `{room, entries:[{pubkey_id, wrapped}]}` [, `reset:true`]
 *
 * Each entry pairs a `pubkey_id` with its wrapped key; `reset` is only sent when [reset] is set.
 * Returns after the response is consumed, so request errors surface to the caller.
 */
internal suspend fun postWrappedKeys(
    entries: ArrayList<Pair<String, String>>,
    roomId: String,
    api: InboxApi,
    reset: Boolean,
): Boolean {
    val entriesJson = JSONArray()
    // An empty list still sends an empty entries array.
    for (entry in entries) {
        entriesJson.put(
            JSONObject()
                .put("pubkey_id", entry.first)
                .put("wrapped", entry.second),
        )
    }
    val bodyJson =
        JSONObject()
            .put("room", roomId)
            .put("entries", entriesJson)
    // When reset is false the key is left out entirely rather than sent as false.
    if (reset) bodyJson.put("reset", true)

    val body =
        RequestBodies.create(bodyJson.toString(), InboxApi.MEDIA_TYPE)
    val url = api.config() + "/api/gk/wraps"
    val request =
        Request.Builder()
            .url(url)
            .header("Content-Type", "application/json")
            .method("POST", body)
            .build()
    // The response body is ignored; any exception from this call reaches the caller, so true is
    // returned only after the call completes.
    InboxApi.executeForBody(api, request)
    return true
}
