/*
 * Posts the attempt and the trimmed username to the create endpoint, then finishes sign-in with
 * both parts of the reply; any exception goes to showAuthError.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.DwGraph
import org.json.JSONObject

internal suspend fun createAccount(graph: DwGraph, attempt: String, busy: MutableState<Boolean>, createError: MutableState<String?>, username: MutableState<String>, attemptState: MutableState<String?>, stepState: MutableState<AuthStep>) {
    busy.setBusy(true)
    createError.value = null
    try {
        val body = JSONObject().put("attempt", attempt).put("username", username.value.trim())
        val reply = requestJson(graph, "/api/auth/telegram/create", body)
        completeSignIn(graph, reply.first, reply.second)
    } catch (error: Exception) {
        showAuthError(attemptState, stepState, createError, error)
    }
    // Runs after success and after a caught exception, so the busy flag is lowered either way.
    busy.setBusy(false)
}
