/*
 * Sets a screen reader description from a fixed unread count; a count of 3 reads "3 unread
 * messages".
 */
package app.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

class UnreadSemantics(
    private val unreadCount: Int
) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "$unreadCount unread messages"
    }
}
