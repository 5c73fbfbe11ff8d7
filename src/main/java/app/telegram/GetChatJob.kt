package app.telegram

import org.drinkless.tdlib.TdApi

/**
 * A miss fills the cache; any failure yields null instead of throwing.
 */
private suspend fun TdClient2.getChatJob(chatId: Long, client: TdClient) = runCatching {
    val chat = chatCache[chatId] ?: client.sendFor(TdApi.GetChat(chatId)).also {
        chatCache[it.id] = it
    }
    chat.group
}.getOrNull()
