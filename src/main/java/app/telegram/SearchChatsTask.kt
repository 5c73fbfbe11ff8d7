/*
 * Runs one chat search and writes its outcome into the repository's UI state. Local hits come from
 * SearchChats, limited to 30. Public hits are added only for a valid username, with the leading @
 * removed, and a failure there yields none.
 */
package app.telegram

import app.chat.ui2.isValidUsername
import kotlinx.coroutines.flow.update
import org.drinkless.tdlib.TdApi

suspend fun searchChatsTask(generation: Int, repository: TelegramSearch, searchText: String) {
    val merged = runCatching {
        val local = repository.searchChats(TdApi.SearchChats(searchText, null, 30))
        val global = if (isValidUsername(searchText)) {
            runCatching { repository.searchChats(TdApi.SearchPublicChats(searchText.trim().removePrefix("@"), null)) }.getOrDefault(emptyList())
        } else {
            emptyList()
        }
        repository.mergeHits(local, global)
    }
    // A newer search has started; drop this result.
    if (generation != repository.requestSeq.get()) return
    merged.onSuccess { hits ->
        repository.uiState.update { it.copy(chatLoading = false, chatHits = hits) }
    }.onFailure { error ->
        val code = (error as? TdLibException)?.let { "td_${it.code}" } ?: "network"
        repository.uiState.update { it.copy(chatLoading = false, chatError = code, chatHits = emptyList()) }
    }
}
