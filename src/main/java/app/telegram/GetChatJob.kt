/*
 * Builds a group from a chat, using the cache before GetChat and caching what is fetched; any
 * failure gives null.
 */
package app.telegram

import org.drinkless.tdlib.TdApi

internal suspend fun TelegramRepository.getChatJob(chatId: Long, client: TelegramTdClient) = runCatching {
    val chat = chatCache[chatId] ?: client.sendFor(TdApi.GetChat(chatId)).also {
        chatCache[it.id] = it
    }
    ChatUtil.groupFromChat(chat)
}.getOrNull()
