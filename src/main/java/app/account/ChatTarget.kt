package app.account

/** Where a send goes: a chat keyed by its user ([ChatInfo]). */
interface ChatTarget
