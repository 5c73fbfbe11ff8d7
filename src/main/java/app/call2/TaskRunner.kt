package app.call2

import app.telegram.ChatRepository
import app.telegram.TelegramForwardTarget

/** Click actions picked by [kind]: 11 forwards the message being forwarded to a chat (first: the forwarder, second: the target). */
class TaskRunner(private val first: Any?, private val kind: Int, private val second: Any?) : () -> Unit {
    override fun invoke() {
        when (kind) {
            11 -> (first as ChatRepository).forwardTo(second as TelegramForwardTarget)
        }
    }
}
