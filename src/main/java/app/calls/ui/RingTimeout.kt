/*
 * Ends a still-ringing call once a wall-clock deadline in milliseconds passes. The pendingCleanup
 * flag gates it: it is cleared before ending, so the timeout acts once, and a session whose flag
 * is already false is left alone.
 */
package app.calls.ui

import app.rtc.signaling.CallEndReason
import app.rtc.signaling.CallStatus
import kotlinx.coroutines.delay

/** Waits until [deadline] and ends the call as unanswered if it is still ringing. */
public suspend fun ringTimeout(deadline: Long, call: Call) {
    val remaining = deadline - System.currentTimeMillis()
    // Example: a deadline 5000 ms ahead waits 5000 ms; one 200 ms past waits 0.
    delay(if (remaining < 0L) 0L else remaining)

    val session = call.state
    val status = session.state
    if (status != CallStatus.ENDED && session.pendingCleanup) {
        session.pendingCleanup = false
        if (status != CallStatus.ENDED) {
            val conn = session.connection
            if (conn != null) {
                val sig = (conn.call as Call).signaling
                if (sig != null) {
                    sig.socket.send("{\"t\":\"end\"}")
                }
            }
        }
        session.end(CallEndReason.NO_ANSWER, null)
    }
}
