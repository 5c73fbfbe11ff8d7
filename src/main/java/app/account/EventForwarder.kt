/*
 * Wraps each string in a ScrollEvent and emits it through the holder cast to ScrollEvents. Every
 * kind takes the same path, and a holder of another type makes the cast throw.
 */
package app.account

import scroll.ScrollEvents
import scroll.ScrollStateHolder
import events.ScrollEvent

class EventForwarder(
    private val sink: ScrollStateHolder,
    private val kind: Int,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        when (kind) {
            0 -> (sink as ScrollEvents).emit(ScrollEvent(value))
            1 -> (sink as ScrollEvents).emit(ScrollEvent(value))
            else -> (sink as ScrollEvents).emit(ScrollEvent(value))
        }
    }
}
