/*
 * Sends a message to chatId through the protected path first and uses the plain path only when the
 * protected path reports "plaintext_disabled". Either outcome is written to the two states by
 * applySendResult.
 */
package app.account

import app.contacts.DwGraph
import androidx.compose.runtime.MutableState
import chat.model.Failure
import chat.model.SendResult
import java.util.UUID

suspend fun sendSecureMessage(
    graph: DwGraph,
    session: Session,
    chatId: String,
    resultState: MutableState<SendResult?>,
    errorState: MutableState<String?>
) {
    // Created once, so a fallback send reuses the same request id as the first attempt.
    val requestId = UUID.randomUUID().toString()
    val protectedResult = graph.feed.sendMessage(session.sender, chatId, requestId)
    // Fall back to the plain send path when the protected one is turned off
    val result = if (protectedResult is Failure && protectedResult.reason == "plaintext_disabled") {
        // A null from the plain path is turned into the same failure reason, so applySendResult
        // always gets a result. Any other failure is passed on unchanged.
        sendMessage(graph, session, chatId, requestId) ?: Failure("plaintext_disabled")
    } else {
        protectedResult
    }
    applySendResult(resultState, errorState, result, chatId)
}
