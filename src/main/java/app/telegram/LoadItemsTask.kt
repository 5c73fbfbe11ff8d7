/*
 * Fetches chat hits for many ids in parallel and keeps the input order.
 */
package app.telegram

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun loadItems(scope: CoroutineScope, search: TelegramSearch, ids: LongArray): List<ChatSearchHit?> {
    // A failed lookup gives null in its slot.
    return ids.map { id -> scope.async { runCatching { search.chatHit(id) }.getOrNull() } }.awaitAll()
}
