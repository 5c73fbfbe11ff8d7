/*
 * Joins a chat from the invite link held in linkInput and reports the outcome through Compose
 * state: busy is raised for the call and lowered after it, and onJoined runs only on Joined.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import app.telegram.FailedState
import app.telegram.JoinState
import app.telegram.Joined
import app.telegram.TelegramMessenger

suspend fun joinLinkCoroutine(
    repository: TelegramMessenger,
    onJoined: () -> Unit,
    busy: MutableState<Boolean>,
    statusMessage: MutableState<String?>,
    linkInput: MutableState<String>
) {
    busy.value = true
    // Cleared first, so a message from an earlier attempt does not linger while the join is in
    // progress.
    statusMessage.value = null
    when (val state = repository.joinByInviteLink(linkInput.value)) {
        is Joined -> {
            statusMessage.value = "Joined."
            onJoined()
        }

        JoinState.Pending -> statusMessage.value = "Join request sent — a member has to approve it."

        is FailedState -> statusMessage.value = "Could not join (${state.reason.replace('_', ' ')})."

        JoinState.Idle -> statusMessage.value = "Telegram declined that link — it may be expired or revoked."
    }
    busy.value = false
}
