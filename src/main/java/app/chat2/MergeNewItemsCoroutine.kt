/*
 * Fetches up to 50 history messages with a timeout and drops those whose seq and clientId already
 * appear in existing. The new ones go in front of existing in mergedState, together with a shifted
 * scroll pair. isLoading is true for the whole call, and isEmptyState is set when nothing new
 * arrives.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import chat.model.ChatMessage2
import app.telegram.TelegramGroupRow
import app.telegram.TelegramMessenger
import kotlinx.coroutines.CoroutineScope

suspend fun mergeNewItems(
    existing: List<ChatMessage2>,
    pagingState: d0.y_2,
    isLoading: MutableState<Boolean>,
    api: TelegramMessenger,
    request: TelegramGroupRow,
    timeoutMillis: Long,
    isEmptyState: MutableState<Boolean>,
    pairState: MutableState<Pair<Int, Int>>,
    mergedState: MutableState<List<ChatMessage2>?>,
) {
    isLoading.value = true
    val result = try {
        api.getChatHistory(
            request,
            50,
            timeoutMillis
        ) as List<ChatMessage2>?
    } catch (t: Throwable) {
        // Any Throwable becomes null, which leaves every state except isLoading unchanged.
        null
    }
    if (result != null) {
        if (result.isEmpty()) {
            isEmptyState.value = true
        } else {
            val existingKeys = HashSet<String>(existing.size * 2)
            for (message in existing) {
                // Example: seq 5 with clientId "a" gives key "5-a"; a fetched message with the
                // same pair is skipped.
                existingKeys.add("${message.seq}-${message.clientId}")
            }
            val produced = ArrayList<ChatMessage2>()
            for (message in result) {
                val key = "${message.seq}-${message.clientId}"
                if (!existingKeys.contains(key)) {
                    produced.add(message)
                }
            }
            if (produced.isEmpty()) {
                isEmptyState.value = true
            } else {
                // If the first visible index is 10 and 3 messages are new, the pair becomes (13,
                // offset).
                val scrollPosition = pagingState.firstVisibleItemIndex + produced.size
                val offset = pagingState.firstVisibleItemScrollOffset
                pairState.value =
                    Pair(scrollPosition, offset)
                mergedState.value = produced + existing
            }
        }
    }
    isLoading.value = false

}

/** [mergeNewItems] as the block [LoadChannelAction] launches (its last argument, the continuation, is unused). */
class MergeNewItemsCoroutine(
    private val existing: List<ChatMessage2>,
    private val pagingState: d0.y_2,
    private val isLoading: MutableState<Boolean>,
    private val api: TelegramMessenger,
    private val request: TelegramGroupRow,
    private val timeoutMillis: Long,
    private val isEmptyState: MutableState<Boolean>,
    private val pairState: MutableState<Pair<Int, Int>>,
    private val mergedState: MutableState<List<ChatMessage2>?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        mergeNewItems(existing, pagingState, isLoading, api, request, timeoutMillis, isEmptyState, pairState, mergedState)
}
