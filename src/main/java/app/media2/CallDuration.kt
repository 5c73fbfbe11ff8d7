package app.media2

/** A call record's length as a chat message carries it (`{"type":"call","dur":…}`), in seconds. */
data class CallDuration(val seconds: Int)
