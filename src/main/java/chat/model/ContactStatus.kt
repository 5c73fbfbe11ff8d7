package chat.model

/** A contact's presence: whether they are online, a status line to show, and when they were last seen. */
data class ContactStatus(
    val online: Boolean,
    val statusLine: String? = null,
    val lastSeenMs: Long? = null,
)
