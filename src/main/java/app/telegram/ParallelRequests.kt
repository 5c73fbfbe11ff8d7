package app.telegram

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Fan out [ChatFetcher] across every chat in [chatIds] via `async`, join them all, and
 * collect the results.
 */
internal class ParallelRequests(
    private val chatIds: List<Number>,
    private val api: TelegramRepository,
    private val store: TelegramTdClient,
) {
    /**
     * All fetches run concurrently and results keep chatIds order; awaitAll rethrows the first
     * failure.
     */
    suspend fun fetchAll(scope: CoroutineScope): List<Any?> =
        chatIds.map { id ->
            scope.async { ChatFetcher(api, store, id.toLong())() }
        }.awaitAll()
}
