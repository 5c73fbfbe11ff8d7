/*
 * Finds the chat to load for userId, then opens it and loads its history with a limit of 50.
 */
package app.telegram

internal class LoadChatCoroutine(
    private val currentManager: ChatLoader,
    private val userId: Long,
) {
    suspend operator fun invoke() {
        val chatId = currentManager.getLoadableChatId(userId)
        currentManager.openAndLoadHistory(chatId, 50)
    }
}
