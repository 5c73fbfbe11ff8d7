/*
 * Sends the pending text in textField to the room in requestHolder, then passes the outcome and
 * that text to applyContactResult.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.DwGraph
import app.contacts.ReadyState
import chat.model.SendResult
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

class SubmitContactLambda(
    val contactHolder: ReadyState?,
    val repository: DwGraph,
    val requestHolder: RoomRequest,
    val textField: MutableState<String?>,
    val resultField: MutableState<SendResult?>,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Clearing textField before the suspending send makes a call that overlaps this one find null
     * and return. A null contactHolder returns early and leaves the text in place. Each send gets
     * a fresh random UUID string.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val contactId = textField.value ?: return
        if (contactHolder == null) return
        textField.value = null
        val result = repository.feed.sendMessage(requestHolder.roomId, contactId, UUID.randomUUID().toString())
        // Hands the outcome of the request back to the screen state
        applyContactResult(textField, resultField, result, contactId)
    }
}
