package app.contacts

import java.net.CookieHandler
import java.net.URI

internal class SessionCookieHandler(
    val sessionProvider: () -> Pair<String, String?>,
) : CookieHandler() {
    override fun get(uri: URI, requestHeaders: Map<String, List<String>>): Map<String, List<String>> {
        val (baseUrl, token) = sessionProvider()
        val emptyMap = emptyMap<String, List<String>>()
        // Without a token, no cookie is sent for any request.
        if (token.isNullOrBlank()) return emptyMap

        val baseHost = runCatching { URI(baseUrl).host }.getOrNull()
        // A base URL that fails to parse or has no host sends nothing.
        if (baseHost == null) return emptyMap

        val host = uri.host
        if (!host.equals(baseHost, ignoreCase = true)) return emptyMap

        // The session cookie is added only when the request host equals the base host, ignoring
        // case.
        return mapOf(Pair("Cookie", listOf("dw_session=$token")))
    }

    override fun put(uri: URI, responseHeaders: Map<String, List<String>>) {
        // Response cookies are not stored.
    }
}
