package app.rtc.signaling

import A5.R
import A5.b
import A5.c
import A5.f
import app.chat.ui.X5_2
import app.chat.ui.a6_2
import org.json.JSONArray
import okhttp3.Request

/**
 * Polls the server for calls ringing at the signed-in user. Returns the
 * incoming rings, or null on a non-2xx response or a body that is not a JSON
 * array. Rows that are not objects or have no call id are skipped.
 */
internal class IncomingCallsFetcher(
    private val client: A5.u_2,
    private val baseUrl: String,
    private val authToken: String?,
) {
    suspend fun fetch(): List<IncomingRing>? {
        val builder = Request.Builder()
        builder.url("$baseUrl/api/call/incoming")
        builder.header("cache-control", "no-store")
        // With no token, the request goes out without auth; otherwise the same token is sent both
        // as a bearer header and as a session cookie.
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
        // A request that fails gives null, as a non-2xx status does.
        val response = runCatching { X5_2.a(client.b(request)) }.getOrNull() ?: return null
        val text = response.R?.f() ?: ""
        if (!response.c()) return null
        val body = runCatching { JSONArray(text) }.getOrNull() ?: return null
        return (0 until body.length()).mapNotNull { i ->
            val obj = body.optJSONObject(i) ?: return@mapNotNull null
            // Older rows may carry "id" instead of "call_id"; a row with neither is dropped.
            val callId = obj.optString("call_id").ifEmpty { obj.optString("id") }
            if (callId.isEmpty()) return@mapNotNull null
            IncomingRing(
                callId = callId,
                from = obj.optString("from", "someone"),
                atMs = obj.optLong("at", 0L),
                video = obj.optBoolean("video", false),
                ip = a6_2.a(obj, "ip"),
                city = a6_2.a(obj, "city"),
                region = a6_2.a(obj, "region"),
                country = a6_2.a(obj, "country"),
                asn = if (obj.isNull("asn")) null else obj.optInt("asn"),
                asOrganization = a6_2.a(obj, "as_organization"),
                deviceClass = a6_2.a(obj, "device_class"),
                browser = a6_2.a(obj, "browser"),
            )
        }
    }
}
