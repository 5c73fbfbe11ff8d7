package app.account

import chat.model.ContactEntry
import chat.model.ContactSource

/** A room to open: the contact of a DM (if known), the room id, whether it is a DM, its title (the contact's name unless given) and kind. */
data class RoomRequest(
    val contact: ContactEntry?,
    val roomId: String,
    val isDirect: Boolean,
    val title: String? = contact?.displayLabel,
    val kind: ContactSource? = null,
)
