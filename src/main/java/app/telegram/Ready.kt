/*
 * TargetState holding a list of targets and an optional error reason.
 */
package app.telegram

data class ReadyState(val targets: List<Any>, val errorReason: String?) : TargetState
