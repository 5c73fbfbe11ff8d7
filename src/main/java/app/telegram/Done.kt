/*
 * TargetState that carries only a title string, toTitle.
 */
package app.telegram

data class DoneState(val toTitle: String) : TargetState
