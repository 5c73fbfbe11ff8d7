package app.telegram

/** Consumes updates from [updateChannel] and dispatches each to [handleUpdate]; failures are ignored. */
internal suspend fun TelegramRepository.updateLoop() {
    val updates = updateChannel.iterator()
    while (updates.hasNext()) {
        val update = updates.next()
        // A throwing handler drops only that update, and looping continues until the channel
        // closes.
        runCatching { handleUpdate(update) }
    }
}
