/*
 * Reports a data channel's first usable state to a completer. OPEN completes it with success and
 * CLOSED with an IllegalStateException failure. Buffer and message events are ignored.
 */
package app.media3

import org.webrtc.DataChannel
import j5.*

class ChannelObserver(
    val channel: DataChannel,
    val completer: j5.l_2<Unit>
) : DataChannel.Observer {
    override fun onBufferedAmountChange(amount: Long) = Unit

    override fun onStateChange() {
        when (channel.state()) {
            // Each state reports only when completer.a() returns true. Other states, such as
            // CONNECTING, leave it untouched.
            DataChannel.State.OPEN -> if (completer.a()) completer.h(Result.success(Unit))
            DataChannel.State.CLOSED -> if (completer.a()) {
                completer.h(Result.failure(IllegalStateException("channel closed")))
            }
            else -> Unit
        }
    }

    override fun onMessage(buffer: DataChannel.Buffer) = Unit
}
