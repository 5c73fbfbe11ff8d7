/*
 * A plain value holding a chat id, title and ChatTypeLabel kind.
 */
package app.telegram

data class TelegramForwardTarget(
    val chatId: Long,
    val title: String,
    val kind: ChatTypeLabel,
)
