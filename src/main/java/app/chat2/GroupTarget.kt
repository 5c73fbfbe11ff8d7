package app.chat2

import app.telegram.TelegramGroupRow
import app.telegram.TelegramMessenger
import chat.model.SendResult

/** A group chat the composer's location goes to through TelegramMessenger, before the hub's own chat. */
class GroupTarget(val client: TelegramMessenger, val group: TelegramGroupRow)

/** The status line after a send: empty once TDLib took it, else why it didn't ([rejectionMessage]). */
internal fun statusText(result: SendResult): String = rejectionMessage(result) ?: ""
