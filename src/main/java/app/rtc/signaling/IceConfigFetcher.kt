package app.rtc.signaling

import A5.R
import A5.b
import A5.c
import A5.f
import app.chat.ui.X5_2
import okhttp3.Request

/**
 * Fetches the ICE-server config from the server. Returns the response body,
 * or null on a network error or a non-2xx response.
 */
internal class IceConfigFetcher(private val client: A5.u_2, private val baseUrl: String) {
    suspend fun fetch(): String? {
        val builder = Request.Builder()
        builder.url("$baseUrl/api/call/ice")
        // Unlike the other fetchers, no auth headers are sent.
        builder.header("cache-control", "no-store")
        builder.get()
        val request = builder.build()
        // Any exception from the request gives null, as a non-2xx status does.
        val response = runCatching { X5_2.a(client.b(request)) }.getOrNull() ?: return null
        if (!response.c()) return null
        return response.R?.f()
    }
}
