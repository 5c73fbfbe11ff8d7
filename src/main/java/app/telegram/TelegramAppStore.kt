package app.telegram

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/** The bot chats opened on the bot screen, the latest first. */
class TelegramAppStore {
    private val chats = MutableStateFlow<List<Long>>(emptyList())
    val recentChats: StateFlow<List<Long>> get() = chats

    fun rememberChat(chatId: Long) {
        chats.update { listOf(chatId) + (it - chatId) }
    }
}
