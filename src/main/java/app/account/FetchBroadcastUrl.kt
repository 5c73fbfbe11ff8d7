package app.account

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * `GET /api/broadcast/url` with [token]: the path on [baseUrl] of a one-time Broadcast page for
 * the signed-in user, or null when the token is blank or the server refuses.
 */
fun fetchBroadcastUrl(token: String, baseUrl: String): String? {
    if (token.isBlank()) return null
    val conn = (URL("$baseUrl/api/broadcast/url").openConnection() as HttpURLConnection).apply {
        connectTimeout = 10_000
        readTimeout = 10_000
        setRequestProperty("Authorization", "Bearer $token")
    }
    try {
        if (conn.responseCode != HttpURLConnection.HTTP_OK) return null
        return JSONObject(conn.inputStream.bufferedReader().use { it.readText() }).optString("url").ifEmpty { null }
    } finally {
        conn.disconnect()
    }
}
