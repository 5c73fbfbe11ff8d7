package app.contacts

/** Something the inbox is asked to do: add a contact ([AddContact]) or open a room ([OpenRoom]). */
sealed interface InboxCommand
