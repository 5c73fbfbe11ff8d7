package app.ui

import app.chat.model.ChatSummary

/**
 * A swiped row's action ([SwipeRevealChatRow]): [onReveal] first shuts the revealed row, then
 * [action] gets the chat. [kind] tells the move (0) and archive (1) buttons apart.
 */
class RevealActionCallback(
    private val onReveal: (ChatSummary) -> Unit,
    private val action: (ChatSummary) -> Unit,
    private val chat: ChatSummary,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        onReveal(chat)
        action(chat)
    }
}
