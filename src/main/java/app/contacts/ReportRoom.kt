package app.contacts

import app.chat.ui.RequestBodies
import okhttp3.Request
import org.json.JSONObject

/**
 * `POST {base}/api/report` with `{room, note}`; the note is trimmed and cut to 2000 characters.
 *
 * @return true once the request has completed.
 */
internal suspend fun reportRoom(api: InboxApi, roomId: String, note: String): Boolean {
    val url = api.config() + "/api/report"
    // Trimming comes before the cut, so 5 leading spaces plus 2100 letters trims to 2100, then
    // keeps the first 2000.
    val body =
        RequestBodies.create(
            JSONObject()
                .put("room", roomId)
                .put("note", note.trim().take(2000))
                .toString(),
            InboxApi.MEDIA_TYPE,
        )
    val request =
        Request.Builder()
            .url(url)
            .header("Content-Type", "application/json")
            .method("POST", body)
            .build()
    // The response body is ignored; only completing the call matters for the true result.
    InboxApi.executeForBody(api, request)
    return true
}
