package app.chat2

import androidx.compose.runtime.MutableState
import app.telegram.TelegramRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadMessagesAction(val target: (suspend () -> List<Any?>?)?, val repository: TelegramRepository?, val resultState: MutableState<List<Any?>>) {
  suspend operator fun invoke() {
    resultState.value = withContext(Dispatchers.IO) {
      // Falls back to the repository, and to an empty list on any failure.
      runCatching {
        // A null result from target also falls back to the repository, not only a missing target.
        target?.invoke() ?: if (repository == null) emptyList() else repository.getContacts()
      }.getOrDefault(emptyList())
    }
  }
}
