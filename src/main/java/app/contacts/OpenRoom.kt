package app.contacts

/** Open a conversation room. */
data class OpenRoom(val room: String) : InboxCommand
