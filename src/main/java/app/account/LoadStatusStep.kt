/*
 * Stores in state which actions the signed-in inbox account may take on the room holding a given
 * Telegram message.
 */
package app.account

import app.contacts.DwGraph
import app.telegram.Choices
import app.telegram.TelegramMessageRef
import app.ui.state.MutableState

internal class LoadStatusStep(
    private val repository: DwGraph,
    private val source: TelegramMessageRef,
    private val target: MutableState<Choices>,
) {
    suspend operator fun invoke() {
        val helper = repository.inbox.chatHelper
        val accountId = repository.inbox.myUserId
        // Errors from the helper propagate, leaving target unchanged.
        target.value = helper.canActOnRoom(source, accountId)
    }
}
