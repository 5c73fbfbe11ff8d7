package app.direct

/** A message that reached a room outside its history (straight from a peer); [outgoing] when this device sent it. */
data class DirectMessage(val id: String, val roomId: String, val text: String, val outgoing: Boolean)
