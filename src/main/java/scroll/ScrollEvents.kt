package scroll

import events.ScrollEvent

/** Takes the scroll events that [app.account.EventForwarder] passes on. */
interface ScrollEvents {
    fun emit(event: ScrollEvent)
}
