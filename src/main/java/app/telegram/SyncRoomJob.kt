package app.telegram

private class SyncRoomJob(
    private val loader: ChatLoader,
    private val loadedMessageId: Long,
    private val direction: Int
) {
    suspend operator fun invoke() {
        val userId = loader.getPrivateChatId(loadedMessageId)
        // The history load needs the id from the lookup, so it runs only after that returns.
        loader.openAndLoadHistory(userId, direction)
    }
}
