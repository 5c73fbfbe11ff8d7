/*
 * Loads history only for a user whose private chat id is already cached; otherwise does nothing.
 */
package app.telegram

private suspend fun ChatLoader.loadHistoryJob(userId: Long, limit: Int) {
    userChatIds[userId]?.let {
        loadHistory(it, limit)
    }
}
