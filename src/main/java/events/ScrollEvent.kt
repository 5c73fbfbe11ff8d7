package events

/** A scroll event, carrying the [value] it was raised with. */
data class ScrollEvent(val value: String)
