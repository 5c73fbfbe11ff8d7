package app.contacts

import okhttp3.Request
import org.json.JSONObject

/**
 * GET the room's owner username.
 *
 * `GET /api/servers/<encoded-slug>`; we project `owner_username`. Any failure degrades to null.
 */
internal suspend fun fetchRoomOwner(api: InboxApi, roomId: String): String? =
    try {
        // Every exception in this block, from encoding, the request or JSON parsing, becomes null
        // through the catch below.
        val path = InboxApi.encodePathSegment(api, roomId)
        val request =
            Request.Builder().url("${api.config()}/api/servers/$path").header("cache-control", "no-store").get().build()
        val body = InboxApi.executeForBody(api, request)
        InboxApi.optNonEmptyString(api, JSONObject(body), "owner_username")
    } catch (e: Exception) {
        null
    }
