package app.chat

/** How a contact is linked to the account: [mutual] when both added each other, [since] when that was (ms), if known. */
data class ContactLink(val mutual: Boolean, val since: Long?)
