/*
 * Builds a GET carrying the session token, passes it to the client and reads one string from the
 * JSON body; every failure becomes null, so callers get a value or nothing.
 */
package app.rtc.signaling

import A5.R
import A5.b
import A5.c
import A5.f
import app.chat.ui.X5_2
import org.json.JSONObject
import okhttp3.Request

/**
 * Fetches the user's "video_quality" value from /api/auth/me. Returns null on a
 * network error, a non-2xx response, an unparseable body or an empty value.
 */
internal class VideoQualityFetcher(
    private val client: A5.u_2,
    private val baseUrl: String,
    private val authToken: String?,
) {
    suspend fun fetch(): String? {
        val builder = Request.Builder()
        builder.url("$baseUrl/api/auth/me")
        builder.header("cache-control", "no-store")
        // Without a token no auth headers are sent; with one, it goes both as a bearer header and
        // as the session cookie.
        val headers = if (authToken == null) {
            emptyMap()
        } else {
            mapOf(
                "authorization" to "Bearer $authToken",
                "cookie" to "dw_session=$authToken",
            )
        }
        for ((key, value) in headers) {
            builder.header(key, value)
        }
        builder.get()
        val request = builder.build()
        val response = runCatching { X5_2.a(client.b(request)) }.getOrNull() ?: return null
        if (!response.c()) return null
        val body = response.R?.f() ?: return null
        val obj = runCatching { JSONObject(body) }.getOrNull() ?: return null
        // A missing key yields an empty string, which becomes null.
        return obj.optString("video_quality").ifEmpty { null }
    }
}
