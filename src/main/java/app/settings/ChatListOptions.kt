package app.settings

/** The chat list's display options; the list reads none of them yet. */
class ChatListOptions
