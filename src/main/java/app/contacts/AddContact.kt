package app.contacts

/** Add a contact by username. */
data class AddContact(val username: String) : InboxCommand
