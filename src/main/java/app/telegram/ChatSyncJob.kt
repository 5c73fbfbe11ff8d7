package app.telegram

/**
 * These return deferred work; nothing syncs until the lambda is invoked.
 */
internal fun ChatLoader.syncChatJob(id: Long): suspend () -> Unit = { closeChat(id) }

// Syncs the chat linked to the given id; the lookup may yield none.
internal fun ChatLoader.syncLinkedChatJob(id: Long): suspend () -> Unit = { closeChat(userChatIds[id]) }
