/*
 * Runs the dev verification request and pulls the dw_session cookie value from its direct
 * response. The URL is built off the main thread, then a connection is opened with redirects off
 * so the 302 and its cookies stay visible.
 */
package app.contacts

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Dev verification: opens the verify URL without following redirects and returns the `dw_session` cookie value. */
internal suspend fun InboxApi.devVerify(email: String, devCode: String): String {
    val url = withContext(Dispatchers.IO) { devVerifyUrl(email, devCode) }
    val conn = (URL(url).openConnection() as HttpURLConnection).apply {
        // Following the redirect would replace the 302 and its Set-Cookie headers with the target
        // page's response.
        instanceFollowRedirects = false
        connectTimeout = 10_000
        readTimeout = 10_000
    }
    return try {
        val code = conn.responseCode
        // Header names are matched case-insensitively, and each cookie is cut to its name=value
        // part before the first semicolon.
        val setCookie = conn.headerFields.entries
            .filter { it.key.equals("Set-Cookie", ignoreCase = true) }
            .flatMap { it.value.orEmpty() }
            .map { it.substringBefore(";").trim() }
            .firstOrNull { it.startsWith("dw_session=") }
        // Only a 302 that carries the cookie counts as success; any other status throws with that
        // code.
        if (code != 302 || setCookie.isNullOrBlank()) {
            throw ApiException(code, "verify_failed", "dev verify did not set a session")
        }
        // Strips the cookie name, so "dw_session=abc" becomes "abc".
        val session = setCookie.split(";").firstOrNull()?.replace("dw_session=", "").orEmpty()
        if (session.isBlank()) throw ApiException(code, "verify_failed", "no dw_session cookie")
        session
    } finally {
        // Runs after both a returned session and a thrown ApiException.
        conn.disconnect()
    }
}
