package app.contacts

import okhttp3.Request
import org.json.JSONObject

/**
 * GET `/api/gk/wrapped?for=&lt;pubkey_id&gt;&amp;room=`.
 *
 * Returns the `wrapped` value addressed to [forKeyId], or `null` when the server reports no entry.
 */
internal suspend fun fetchWrappedKey(api: InboxApi, forKeyId: Int, roomId: String): String? {
    val url = "${api.config()}/api/gk/wrapped?for=$forKeyId&room=${InboxApi.encodePathSegment(api, roomId)}"
    val request =
        Request.Builder()
            .url(url)
            .header("cache-control", "no-store")
            .get()
            .build()
    val body = InboxApi.executeForBody(api, request)
    val data = JSONObject(body)
    // isNull is true both when "wrapped" is missing and when it is JSON null, so either case
    // returns null rather than a string.
    return if (data.isNull("wrapped")) null else data.optString("wrapped")
}
