package app.inbox

/** A screen's inbox state once its chats have loaded ([app.account.ObserveFlagCoroutine] reads it). */
object InboxLoaded
