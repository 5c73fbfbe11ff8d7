/*
 * Fetches a chat by id, giving null when the call throws or returns anything but a TdApi.Chat.
 */
package app.telegram

import org.drinkless.tdlib.TdApi

class GetChatJob2(private val repo: ChatRepository, private val chatId: Long) {
    suspend fun run(): TdApi.Chat? = try {
        repo.client(TdApi.GetChat(chatId)) as? TdApi.Chat
    } catch (exception: Throwable) {
        null
    }
}
