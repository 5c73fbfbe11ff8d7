package app.telegram

/**
 * These return deferred work; nothing syncs until the lambda is invoked.
 */
private fun ChatSync.syncChatJob(id: Long): suspend () -> Unit = { syncChat(id) }

// Syncs the chat linked to the given id; the lookup may yield none.
private fun ChatSync.syncLinkedChatJob(id: Long): suspend () -> Unit = { syncChat(linkedChatIds[id]) }
