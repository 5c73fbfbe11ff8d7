/*
 * Fetches the account endpoint with a bearer token and returns the response body as text, or null
 * when the token is null or blank, the status is not 200, or any exception occurs.
 */
package app.account

import java.net.HttpURLConnection
import java.net.URL

class AccountFetcher(
    private val token: String?,
    private val baseUrl: String,
) {
    fun fetch(): String? {
        val t = token ?: return null
        if (t.isBlank()) return null
        return try {
            val conn = (URL("$baseUrl/api/account").openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 10_000
                readTimeout = 10_000
                setRequestProperty("Authorization", "Bearer $t")
            }
            try {
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    conn.inputStream.bufferedReader().use { it.readText() }
                } else null
            } finally {
                // Runs whether the status check or body read succeeded or failed, so the
                // connection is released on every path.
                conn.disconnect()
            }
        } catch (_: Exception) {
            null
        }
    }
}
