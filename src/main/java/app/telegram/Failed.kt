/*
 * An InboxState variant that holds only a reason string.
 */
package app.telegram

internal data class Failed(val reason: String) : InboxState
