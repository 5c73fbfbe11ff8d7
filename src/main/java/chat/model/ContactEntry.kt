package chat.model

/** A contact together with its room and latest-message details. */
data class ContactEntry(
    val username: String,
    val displayName: String?,
    val colorHex: String? = null,
    val mutual: Boolean,
    val presence: ContactStatus,
    val roomId: String,
    val lastMessagePreview: String? = null,
    val lastMessageAtMs: Long? = null,
    // Which kind of room [roomId] is.
    val roomKind: ContactSource,
    // The folder this contact is filed under, or null when unfiled.
    val folderId: Long? = null,
    // The contact's avatar image URL, or null.
    val avatarUrl: String? = null,
) {
    /**
     * Only a null displayName falls back to username; an empty one is used as is.
     */
    val displayLabel: String get() = displayName ?: username
}
