package app.account

import chat.model.ContactEntry
import chat.model.ContactSource

/** A room to open: the contact of a DM (if known), the room id, whether it is a DM, its title and kind. */
data class RoomRequest(
    val contact: ContactEntry?,
    val roomId: String,
    val isDirect: Boolean,
    val title: String? = null,
    val kind: ContactSource? = null,
)
