package chat.model

/** The outcome of sending or editing a message. */
sealed interface SendResult {
    /** Accepted; [id] is the message's id while it is delivered. */
    open class Pending(val id: Long) : SendResult

    /** Taken by the server, as the sealed rooms send; their callers treat it as [Pending]. */
    class Sent(id: Long?) : Pending(id ?: 0L)

    /** Refused for [reason], e.g. "network" or "file_too_large". */
    data class Failure(val reason: String) : SendResult {
        /** The reason under the name the bot and edit screens read. */
        val message: String get() = reason
    }
}

typealias SendResultPending = SendResult.Pending

typealias Failure = SendResult.Failure
