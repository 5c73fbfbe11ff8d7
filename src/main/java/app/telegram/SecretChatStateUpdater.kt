/*
 * Refreshes the current secret-chat state from TDLib's view of one secret chat, then reloads that
 * chat's recent messages. A failed lookup counts as no chat and leaves the state unchanged.
 */
package app.telegram

import org.drinkless.tdlib.TdApi

class SecretChatStateUpdater(
    private val manager: SecretChatManager,
    private val chatId: Long,
    private val userId: Long,
    private val secretChatId: Int,
) {

    suspend fun run() {
        val chat = runCatching {
            manager.client(TdApi.GetSecretChat(secretChatId))
        }.getOrNull() as? TdApi.SecretChat
        // Reading, checking and replacing the state under manager.lock keeps this sequence from
        // interleaving with other holders of the lock.
        synchronized(manager.lock) {
            // Nothing changes when there is no state or it belongs to another user.
            val state = manager.mutableState.value ?: return
            if (state.userId != userId) return
            // Closed marks the connection failed, pending shows a waiting message naming the peer
            // or "the other person", and ready clears the status.
            when (chat?.state) {
                is TdApi.SecretChatStateClosed -> manager.mutableState.value = state.copy(
                    phase = ConnectionState.Failed,
                    status = "This secret chat was closed.",
                    pending = false,
                )
                is TdApi.SecretChatStatePending -> manager.mutableState.value = state.copy(
                    status = "Waiting for ${state.peerName ?: "the other person"} to accept the secret chat\u2026",
                    pending = true,
                )
                is TdApi.SecretChatStateReady -> manager.mutableState.value = state.copy(
                    status = null,
                    pending = false,
                )
                else -> {}
            }
        }
        // Reached only when a state for this user existed, since the early returns leave run
        // entirely; it runs after the lock is released.
        manager.loadRecentMessages(userId, chatId)
    }
}
