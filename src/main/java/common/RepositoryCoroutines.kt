package common

import app.telegram.EventSink
import app.telegram.TelegramGroupRow
import app.telegram.TelegramRepository
import chat.model.SendResult

/**
 * Jobs of [owner] that the TDLib parts run ([app.telegram.ComponentFactory]); [kind] says which
 * part: 2 is the bot screen's, which sends the text typed to a bot into the bot's private chat.
 */
class RepositoryCoroutines(private val owner: TelegramRepository, val kind: Int) : EventSink {
    override suspend fun startBot(botUserId: Long, text: String): SendResult =
        owner.messenger.sendText(TelegramGroupRow(botUserId, "", true), text, null)
}
