package chat.model

import app.chat.ContactLink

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
    // How the contact is linked to the account (mutual, and since when).
    val link: ContactLink = ContactLink(mutual, null),
    // Whether the room is a contact's DM rather than a channel or group.
    val isContact: Boolean = roomKind == ContactSource.DM,
) {
    /** The key a room is hidden under in the chat list (ChatPrefs hiddenRooms). */
    val roomKey: String get() = roomId

    /**
     * Only a null displayName falls back to username; an empty one is used as is.
     */
    val displayLabel: String get() = displayName ?: username
}
