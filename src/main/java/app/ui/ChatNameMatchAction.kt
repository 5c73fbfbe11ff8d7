/*
 * Click callback that compares two nullable strings with ==, so two nulls count as a match. A
 * match calls onMatch with null, and a mismatch passes the stored chat to onMismatch.
 */
package app.ui

import app.chat.model.ChatSummary

/** Clears the selection when both values match, otherwise selects the chat. */
class ChatNameMatchAction(
    private val expected: String?,
    private val actual: String?,
    private val onMatch: (ChatSummary?) -> Unit,
    private val onMismatch: (ChatSummary) -> Unit,
    private val chat: ChatSummary,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> if (expected == actual) onMatch(null) else onMismatch(chat)
            else -> if (expected == actual) onMatch(null) else onMismatch(chat)
        }
    }
}
