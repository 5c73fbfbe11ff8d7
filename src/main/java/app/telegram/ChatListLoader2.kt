/*
 * Requests every listed chat concurrently through getChatJob, one async each, and awaits all
 * results in the same order.
 */
package app.telegram

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.drinkless.tdlib.TdApi

internal suspend fun CoroutineScope.ChatListLoader2(chats: TdApi.Chats, client: TelegramRepository, handler: TelegramTdClient) =
    chats.chatIds.map { chatId ->
        async { client.getChatJob(chatId, handler) }
    }.awaitAll()
