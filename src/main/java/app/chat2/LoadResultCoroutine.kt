package app.chat2

import androidx.compose.runtime.ProduceStateScope
import app.telegram.TelegramRepository

/** Loads the [TelegramContactProfile] for [chatId] into [state]; null on failure. */
suspend fun loadResult(repo: TelegramRepository, chatId: Long, state: ProduceStateScope<TelegramContactProfile?>) {
    // runCatching also catches CancellationException, so a cancelled load also writes null.
    val profile = runCatching { repo.getUserInfo(chatId) }.getOrNull()
    state.value = profile
}
