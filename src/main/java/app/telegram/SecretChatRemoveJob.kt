/*
 * Runs the manager's createSecretChat for the stored chat id.
 */
package app.telegram

class SecretChatRemoveJob(private val owner: SecretChatManager, private val chatId: Long) {
    suspend fun run() {
        owner.createSecretChat(chatId)
    }
}
