package app.chat

/** Gives the session token to send, read afresh on every request; null when signed out. */
typealias TokenProvider = () -> String?
