package app.contacts

import java.net.URLEncoder
import okhttp3.Request
import org.json.JSONObject

/** GET /api/auth/check: whether [username] is free for the signed-in user (free, taken, brand or invalid). */
internal suspend fun InboxApi.checkName(username: String): String {
    val req = Request.Builder().url("${config()}/api/auth/check?username=${URLEncoder.encode(username, "UTF-8")}").get().build()
    return JSONObject(executeForBody(req)).getString("status")
}
