package app.telegram

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.drinkless.tdlib.TdApi

/** Loads a contact entry for each chat concurrently and waits for all of them. */
private suspend fun CoroutineScope.loadChatList(
    chats: TdApi.Chats,
    repo: TelegramRepository,
    client: TelegramTdClient
) = chats.chatIds.map { id ->
    async { repo.loadChatWithLastMessage(client, id) }
}.awaitAll()
