package app.telegram

/** The state of a message's session as the chat screen's session dialog shows it. */
interface SessionState {
    /** True while the session is switched on. */
    val active: Boolean get() = false
}
