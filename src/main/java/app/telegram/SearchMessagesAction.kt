/*
 * Runs one message search in the chosen chat through TDLib and writes the hits, or an error code,
 * into the search UI state. A result is published only if no newer search, chat open or close has
 * bumped the generation meanwhile.
 */
package app.telegram

import kotlinx.coroutines.flow.update
import org.drinkless.tdlib.TdApi

suspend fun TelegramSearch.searchMessages(
    generation: Int,
    search: TelegramSearch,
    chat: ChatSearchHit,
    query: String,
) {
    val result = runCatching {
        // Requests up to 50 matches, from message id 0 and offset 0, with no sender or filter.
        val messages = search.sendFor<TdApi.FoundChatMessages>(
            TdApi.SearchChatMessages(
                chat.chatId,
                null,
                query,
                null,
                0L,
                0,
                50,
                null,
            ),
        )
        // Non-text messages show "Message"; TDLib dates are seconds, so 1700000000 becomes
        // 1700000000000 ms.
        messages.messages.map { message ->
            TelegramMessageHit(
                chatId = message.chatId,
                text = (message.content as? TdApi.MessageText)?.text?.text ?: "Message",
                messageId = message.id,
                dateMs = message.date.toLong() * 1000L,
            )
        }
    }
    val error = result.exceptionOrNull()
    // A newer search has started since this one; drop the stale result.
    if (generation != search.generation.get()) return

    return if (error == null) {
        val hits = result.getOrThrow()
        search.uiState.update { state ->
            state.copy(messageLoading = false, messageHits = hits)
        }
    } else {
        // A TDLib error becomes "td_" plus its code, such as td_400; any other failure reads as
        // network.
        search.uiState.update { state ->
            state.copy(
                messageLoading = false,
                messageError = if (error is TdLibException) "td_${error.code}" else "network",
                messageHits = emptyList(),
            )
        }
    }
}
