package app.telegram

/**
 * An EditResult that carries only a reason string; also the bot screen's refused lookup, whose
 * reason the InboxApi outcome called [why].
 */
internal data class Refused(val reason: String) : EditResult, BotScreenState {
    val why: String get() = reason
}
