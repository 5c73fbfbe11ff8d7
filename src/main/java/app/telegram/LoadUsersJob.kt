/*
 * Looks up every user id of a TdApi.Users concurrently through the repository, one async call per
 * id.
 */
package app.telegram

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.drinkless.tdlib.TdApi

/**
 * Results keep the order of userIds, and a lookup that throws leaves null in its slot.
 */
private suspend fun CoroutineScope.loadUsersJob(
    users: TdApi.Users,
    repository: TelegramRepository,
): List<TdApi.User?> = users.userIds.map { id ->
    async { runCatching { repository.getUser(id) }.getOrNull() }
}.awaitAll()
