package app.chat

/** The chat list's home: its rooms and the folders they are filed under. */
typealias InboxHome = chat.model.ContactHome
