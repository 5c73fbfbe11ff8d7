package app.rtc.signaling

import A5.R
import A5.b
import A5.c
import A5.f
import app.chat.ui.X5_2

/**
 * Fetches the ICE-server config from the server. Returns the response body,
 * or null on a network error or a non-2xx response.
 */
internal class IceConfigFetcher(private val client: A5.u_2, private val baseUrl: String) {
    suspend fun fetch(): String? {
        val builder = A.o_2(2)
        builder.M("$baseUrl/api/call/ice")
        // Unlike the other fetchers, no auth headers are sent.
        builder.A("cache-control", "no-store")
        builder.s()
        val request = builder.l()
        // Any exception from the request gives null, as a non-2xx status does.
        val response = runCatching { X5_2.a(client.b(request)) }.getOrNull() ?: return null
        if (!response.c()) return null
        return response.R?.f()
    }
}
