/*
 * Fetches the users of private chats concurrently in the caller's scope, one request per distinct
 * user id; other chat types and null fetch results are dropped.
 */
package app.telegram

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.drinkless.tdlib.TdApi

internal suspend fun CoroutineScope.loadPrivateChatUsers(
    chats: ArrayList<TdApi.Chat>,
    client: TdClient2,
): List<User> =
    chats.mapNotNull { (it.type as? TdApi.ChatTypePrivate)?.userId }
        .distinct()
        .map { userId -> async { ChatMessageFetcher(client, userId).invoke() } }
        .awaitAll()
        .filterNotNull()
