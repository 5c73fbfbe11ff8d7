/*
 * Holds one message's chat id, message id, text and date value together.
 */
package app.telegram

data class TelegramMessageHit(
    val chatId: Long,
    val messageId: Long,
    val text: String,
    val dateMs: Long,
)
