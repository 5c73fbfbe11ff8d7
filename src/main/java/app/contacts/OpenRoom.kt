package app.contacts

/** Open a conversation room. */
data class OpenRoom(val roomId: String) : InboxCommand
