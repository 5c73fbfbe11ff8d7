package app.telegram

import chat.model.ContactEntry

/**
 * Event carrying a contact entry that has been added.
 */
data class Added(val entry: ContactEntry) : Event
