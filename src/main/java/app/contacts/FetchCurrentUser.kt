/*
 * Fetches the signed-in user's profile with an uncached GET of /api/auth/me and builds a MeProfile
 * from the JSON body, reading each string field through InboxApi.optNonEmptyString.
 */
package app.contacts

import okhttp3.Request
import org.json.JSONObject

/**
 * `GET /api/auth/me`, parsed into a [MeProfile].
 */
internal suspend fun fetchCurrentUser(api: InboxApi): MeProfile {
    val request =
        Request.Builder().url("${api.config()}/api/auth/me").header("cache-control", "no-store").get().build()
    val body = InboxApi.executeForBody(api, request)
    val data = JSONObject(body)
    // A missing anonymous key reads as false, and uid below is set only when the key exists and is
    // not JSON null.
    val anonymous = data.optBoolean("anonymous", false)
    return MeProfile(
        anonymous = anonymous,
        username = InboxApi.optNonEmptyString(api, data, "username"),
        uid = if (data.has("uid") && !data.isNull("uid")) data.getLong("uid") else null,
        displayName = InboxApi.optNonEmptyString(api, data, "display_name"),
        color = InboxApi.optNonEmptyString(api, data, "color"),
        avatar = InboxApi.optNonEmptyString(api, data, "avatar"),
        googleClientId = InboxApi.optNonEmptyString(api, data, "google_client_id"),
        videoQuality = InboxApi.optNonEmptyString(api, data, "video_quality"),
    )
}
