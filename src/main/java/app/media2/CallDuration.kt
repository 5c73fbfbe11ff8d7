package app.media2

/** A call row's length, as a call message's `dur` gives it. */
data class CallDuration(val seconds: Int)
