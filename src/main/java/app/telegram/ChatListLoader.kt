/*
 * Puts the cached chat list into pendingState; a failed or null load leaves it as it was.
 */
package app.telegram

internal class ChatListLoader(private val m: TelegramMessenger) {
    suspend fun load() {
        val chats = runCatching { m.loadCachedChatList() }.getOrNull() ?: return
        m.pendingState.value = chats
    }
}
