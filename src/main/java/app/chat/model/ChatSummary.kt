package app.chat.model

/** A chat-list row (a contact's DM or a channel) under the name the list's row actions take it by. */
typealias ChatSummary = chat.model.ContactEntry
