/*
 * Sends the two-step password for an attempt, then resumes that same attempt through
 * continueTelegramAttempt with the code and hint states; any exception goes to showAuthError.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.DwGraph
import org.json.JSONObject

/** Submits the two-step verification password for the current sign-in attempt. */
internal suspend fun submitPassword(graph: DwGraph, attempt: String, busy: MutableState<Boolean>, passwordError: MutableState<String?>, password: MutableState<String>, codeState: MutableState<String>, hintState: MutableState<Boolean>, stepState: MutableState<AuthStep>, attemptState: MutableState<String?>) {
    busy.setBusy(true)
    passwordError.value = null
    try {
        val body = JSONObject().put("attempt", attempt).put("password", password.value)
        val reply = requestJson(graph, "/api/auth/telegram/password", body)
        reply.first
        continueTelegramAttempt(graph, codeState, hintState, stepState, attempt)
    } catch (error: Exception) {
        showAuthError(attemptState, stepState, passwordError, error)
    }
    // Reached after success or a handled error, so busy is cleared on both paths.
    busy.setBusy(false)
}
