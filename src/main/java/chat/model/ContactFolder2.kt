package chat.model

/** A folder contacts can be filed under. */
data class ContactFolder(val id: Long, val name: String)
