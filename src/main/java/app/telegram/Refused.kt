package app.telegram

/**
 * An EditResult that carries only a reason string.
 */
internal data class Refused(val reason: String) : EditResult
