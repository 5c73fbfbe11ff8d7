/*
 * Asks the server to reset a room's owner by POSTing a JSON body that holds only the room id.
 */
package app.contacts

import app.chat.ui.RequestBodies
import okhttp3.Request
import org.json.JSONObject

/**
 * `POST {base}/api/gk/reset-owner` with `{room}`.
 */
internal suspend fun resetRoomOwner(api: InboxApi, roomId: String): Boolean {
    val body =
        RequestBodies.create(
            JSONObject()
                .put("room", roomId)
                .toString(),
            InboxApi.MEDIA_TYPE,
        )
    val url = api.config() + "/api/gk/reset-owner"
    val request =
        Request.Builder()
            .url(url)
            .header("Content-Type", "application/json")
            .method("POST", body)
            .build()
    // The response body is discarded; true comes back only after executeForBody returns, so any
    // exception it throws reaches the caller.
    return InboxApi.executeForBody(api, request).let { true }
}
