/*
 * Sends a location through the group target's client when one exists, and otherwise through the
 * manager to chatId. Progress and the final status text go out through onStatus.
 */
package app.chat2

import app.telegram.TelegramManager
import app.telegram.sendLocation
import chat.model.SendResult
import chat.model.SendResultPending

internal class SendLocationAction(
    private val onStatus: (String) -> Unit,
    private val target: GroupTarget?,
    private val manager: TelegramManager?,
    private val chatId: Long,
    private val latitude: Double,
    private val longitude: Double,
    private val onSent: () -> Unit,
    private val replyTo: Long?
) {
    suspend fun invoke() {
        onStatus("Sending location\u2026")
        var result: SendResult? = null
        if (target != null) {
            result = target.client.sendLocation(target.group, latitude, longitude, replyTo)
        }
        // Falls back to the direct chat when there is no group target or it gave no result.
        if (result == null) {
            // This throws after the sending status was already shown, when no manager was given
            // and the group path produced no result.
            val telegram = manager ?: throw IllegalArgumentException("TelegramComposer needs a TelegramManager or a group target")
            result = telegram.sendLocation(chatId, latitude, longitude, replyTo)
        }
        onStatus(statusText(result))
        // onSent fires only for a pending result; any other outcome only updates the status.
        if (result is SendResultPending) {
            onSent()
        }
    }
}
