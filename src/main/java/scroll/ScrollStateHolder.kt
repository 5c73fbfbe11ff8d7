package scroll

/** Holds a list's scroll state; [app.account.EventForwarder] hands it events as [ScrollEvents]. */
interface ScrollStateHolder
