/*
 * Posts the trimmed code for an auth attempt and moves the flow on. A reply with need_password
 * switches the step to the password screen; otherwise the attempt goes on through
 * continueTelegramAttempt. Errors go through showAuthError.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.DwGraph
import org.json.JSONObject

suspend fun submitAuthCode(
    graph: DwGraph,
    attempt: String,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    code: MutableState<String>,
    authStep: MutableState<AuthStep>,
    sessionState: MutableState<String>,
    userState: MutableState<Boolean>,
    messageState: MutableState<String?>
) {
    loading.setBusy(true)
    // Clears any message left over from an earlier try before this request runs.
    error.value = null
    try {
        val payload = JSONObject().put("attempt", attempt).put(
            "code",
            code.value.trim()
        )
        val response = requestJson(graph, "/api/auth/telegram/code", payload)
        // optBoolean gives false when the field is absent, so a reply without it takes the
        // continue path.
        if (response.first.optBoolean("need_password")) {
            authStep.value = AuthStep.PASSWORD
        } else {
            continueTelegramAttempt(graph, sessionState, userState, authStep, attempt)
        }
    } catch (failure: Exception) {
        showAuthError(messageState, authStep, error, failure)
    }
    // Placed after the try/catch, so it runs both on success and after a failure that the catch
    // has handled.
    loading.setBusy(false)
}
