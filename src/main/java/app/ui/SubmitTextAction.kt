/*
 * Text-submit callback that hands each submitted string to submitTextBody for the stored peer,
 * along with the send and draft state holders. invoke returns at once and the send runs in a
 * coroutine in the given scope.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SubmitTextAction(
        private val scope: CoroutineScope,
        private val repository: SharedContainer,
        private val peerId: String,
        private val peerName: String,
        private val sendState: MutableState<SendState>,
        private val enabled: Boolean,
        private val replyTo: Int?,
        private val draftState: MutableState<String>,
    ) : (String) -> Unit {
        override fun invoke(text: String) {
            // Fields are copied into locals so the launched coroutine captures plain values rather
            // than the receiver.
            val peerIdValue = peerId
            val peerNameValue = peerName
            val sendStateValue = sendState
            val enabledValue = enabled
            val replyToValue = replyTo
            val draftStateValue = draftState
            val repositoryValue = repository
            val scopeValue = scope
            // Each call launches its own coroutine, so repeated submits can overlap, and
            // cancelling the scope cancels pending sends.
            scopeValue.launch {
                submitTextBody(repositoryValue, peerIdValue, text, peerNameValue, sendStateValue, enabledValue, replyToValue, draftStateValue)
            }
        }
    }
