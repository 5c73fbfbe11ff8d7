package app.telegram

/**
 * An EditResult that carries only a reason string; also the bot screen's refused lookup, whose
 * reason the InboxApi outcome called [why].
 */
internal data class Refused(val reason: String) : EditResult, BotScreenState {
    val why: String get() = reason

    /** The reason under the name the bot screen reads it. */
    val message: String get() = reason
}

/** The bot screen's refused lookup under the name its input handler gives it. */
internal typealias RefusedState = Refused
