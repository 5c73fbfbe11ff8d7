package app.telegram

class SyncRoomJob(
    private val loader: ChatLoader,
    private val loadedMessageId: Long,
    private val direction: Int,
    private val byChat: Boolean = false,
) : suspend () -> Unit {
    /** The chat screen's shape: opens [chatId] itself and loads [count] messages of it. */
    constructor(count: Int, chatId: Long, continuation: Any?, loader: ChatLoader) : this(loader, chatId, count, true)

    override suspend operator fun invoke() {
        val userId = if (byChat) loadedMessageId else loader.getPrivateChatId(loadedMessageId)
        // The history load needs the id from the lookup, so it runs only after that returns.
        loader.openAndLoadHistory(userId, direction)
    }
}

/**
 * The chat screen's job for a chat that is hidden: closes [chatId] in [loader], so its history is
 * no longer loaded. [kind] is the screen's step number (1, the close).
 */
class ChatSyncJob(
    private val kind: Int,
    private val chatId: Long,
    private val continuation: Any?,
    private val loader: ChatLoader,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        loader.syncChatJob(chatId)()
    }
}
