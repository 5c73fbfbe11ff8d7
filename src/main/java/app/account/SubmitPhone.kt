/*
 * Starts a Telegram sign-in by posting the phone number; the reply's attempt id is stored and the
 * flow moves to the code step.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.ApiException
import app.contacts.DwGraph
import org.json.JSONObject

internal suspend fun submitPhone(graph: DwGraph, phone: String, busy: MutableState<Boolean>, phoneError: MutableState<String?>, attemptState: MutableState<String?>, stepState: MutableState<AuthStep>) {
    busy.setBusy(true)
    phoneError.value = null
    try {
        val body = JSONObject().put("phone", phone)
        val reply = requestJson(graph, "/api/auth/telegram/phone", body)
        val nextAttempt = reply.first.optString("attempt")
        if (nextAttempt.isEmpty()) {
            // Thrown inside the try, so a reply with no attempt reaches showAuthError like a
            // request failure, and the step does not advance.
            throw ApiException(200, "bad_response", "phone reply missing attempt")
        }
        attemptState.value = nextAttempt
        stepState.value = AuthStep.CODE
    } catch (error: Exception) {
        showAuthError(attemptState, stepState, phoneError, error)
    }
    busy.setBusy(false)
}
