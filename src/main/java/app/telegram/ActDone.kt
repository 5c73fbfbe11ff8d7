package app.telegram

/** A TDLib action (such as a delete) that went through. */
object ActDone : JoinResult

/** A TDLib action that failed; [reason] is "network" or "td_<error code>". */
data class FailedState(val reason: String) : JoinResult
