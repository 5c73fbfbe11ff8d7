/*
 * Resolves sender display names from the repository caches. Kind 0 takes a user id and may return
 * null; any other kind takes a MessageSender, using a user's name or a chat's title, with
 * "Someone" when nothing is cached.
 */
package app.telegram

import org.drinkless.tdlib.TdApi

class SenderNameResolver(private val owner: TelegramRepository, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val userId = input as Long
                return owner.usersById[userId]?.let { displayName(it) }
            }
            else -> {
                val sender = input as TdApi.MessageSender
                return when (sender) {
                    is TdApi.MessageSenderUser -> owner.usersById[sender.userId]?.let { displayName(it) }
                    is TdApi.MessageSenderChat -> owner.chatCache[sender.chatId]?.title
                    else -> null
                } ?: "Someone"
            }
        }
    }
}
