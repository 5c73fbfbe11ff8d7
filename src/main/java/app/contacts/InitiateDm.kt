package app.contacts

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** POST /api/dm/initiate for `username` (trimmed); returns the room and whether it uses e2ee. */
internal suspend fun InboxApi.initiateDm(username: String): DmInfo {
    val json = JSONObject().put("username", username.trim()).toString()
    val req = Request.Builder()
        .url("${config()}/api/dm/initiate")
        .method("POST", json.toRequestBody(InboxApi.MEDIA_TYPE))
        .header("Content-Type", "application/json")
        .build()
    val res = executeForBody(req)
    val o = JSONObject(res)
    // Any mode other than exactly "e2ee", including none, yields false; a missing room throws.
    return DmInfo(room = o.getString("room"), e2ee = o.optString("mode") == "e2ee")
}
