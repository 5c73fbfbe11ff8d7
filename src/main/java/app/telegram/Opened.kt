/*
 * Holds one bot's id, names, messages, button rows, and an optional status and alert.
 */
package app.telegram

internal data class Opened(
    val botUserId: Long,
    val botName: String,
    val botUsername: String?,
    val messages: List<Message>,
    val buttonRows: List<BotButtonRow>,
    val status: String?,
    val alert: String?,
) : InboxApi
