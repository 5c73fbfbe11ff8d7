package app.account

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import app.contacts.DwGraph
import app.telegram.TypingIndicator
import app.telegram.cancelChatAction

/**
 * The composer's two ticks in the TDLib chat [chatIdState], each at the time since boot (a clock
 * set back does not move it): kind 0 (the attach button) tells the peer the user is typing
 * (TypingIndicator, at most once in 5 s, human chats only); kind 1 (the document picker opens)
 * cancels that action when it is still fresh. Both run in turn in the resolver's queue, so a cancel
 * waits for the typing action its chat's lookup still holds.
 */
class PositionTickAction(val graph: DwGraph, val chatIdState: MutableState<*>, val kind: Int) : () -> Unit {
    override fun invoke() {
        val telegram = graph.telegram
        val chatId = (chatIdState.value as Number).toLong()
        val now = SystemClock.elapsedRealtime()
        val tapped = telegram.client
        telegram.chatTypes.client.launch {
            if (kind == 0) TypingIndicator(telegram.chatTypes, chatId, now) { telegram.client === tapped }() else telegram.chatTypes.cancelChatAction(chatId, now)
        }
    }
}
