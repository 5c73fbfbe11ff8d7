/*
 * Registers a device's JWK for a room by POSTing a JSON body of room, device and jwk, then reads
 * the integer pubkey_id from the reply.
 */
package app.contacts

import app.chat.ui.RequestBodies
import okhttp3.Request
import org.json.JSONObject

/**
 * POST `/api/gk/register` with `{room, device, jwk}` and return the assigned `pubkey_id`.
 */
internal suspend fun registerDevice(api: InboxApi, roomId: String, device: String, jwk: String): Int {
    val request =
        Request.Builder()
            .url("${api.config()}/api/gk/register")
            .header("Content-Type", "application/json")
            .method(
                "POST",
                RequestBodies.create(
                    JSONObject()
                        .put("room", roomId)
                        .put("device", device)
                        .put("jwk", jwk)
                        .toString(),
                    InboxApi.MEDIA_TYPE,
                ),
            ).build()
    // getInt throws a JSONException if pubkey_id is absent or not a number, so the caller gets an
    // exception rather than a default id.
    return JSONObject(InboxApi.executeForBody(api, request)).getInt("pubkey_id")
}
