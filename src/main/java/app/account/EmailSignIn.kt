package app.account

import android.net.Uri
import app.contacts.ApiException
import app.contacts.DwGraph
import app.contacts.devSignIn
import app.contacts.devVerify
import app.contacts.fetchCurrentUser

/**
 * Development e-mail sign-in: the server signs [email] in, or up, and hands back the verify link it
 * would mail ([devSignIn]); the link is opened at once ([devVerify]) with [code] when one was typed,
 * else with the link's own. Gives the account's name and the new session; none is kept when it fails.
 */
internal suspend fun emailSignIn(graph: DwGraph, email: String, code: String): Pair<String, String> {
    val link = devSignIn(graph.api, email, null) ?: throw ApiException(200, "bad_response", "no dev link")
    val token = graph.api.devVerify(email, code.ifEmpty { Uri.parse(link).getQueryParameter("code").orEmpty() })
    graph.saveToken(token)
    // A sign-in that fails here keeps no session, so the next start opens signed out, as the form is.
    val username = runCatching { fetchCurrentUser(graph.api).username ?: throw ApiException(200, "bad_response", "session without a user") }
        .onFailure { graph.saveToken(null) }.getOrThrow()
    return username to token
}
