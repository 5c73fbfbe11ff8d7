/*
 * Fetches every chat listed in ids except excludedId, running the TDLib GetChat requests
 * concurrently.
 */
package app.telegram

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.drinkless.tdlib.TdApi

internal class OtherChatsLoader(
  private val ids: LongArray,
  private val excludedId: Long,
  private val client: TelegramTdClient,
) {
  /**
   * Results keep the order of ids, and one GetChat that throws makes awaitAll throw.
   */
  suspend fun load(scope: CoroutineScope): List<TdApi.Chat> =
    ids
      .filterNot { it == excludedId }
      .map { id -> scope.async { client.sendFor(TdApi.GetChat(id)) } }
      .awaitAll()
}
