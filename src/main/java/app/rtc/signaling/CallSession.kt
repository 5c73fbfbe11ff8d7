package app.rtc.signaling

import app.chat.DefaultValueProvider
import app.rtc.control.CallHolder
import app.calls.ui.Call
import app.calls.ui.CallUiState
import j5.c
import kotlin.jvm.Volatile
import m5.i

/**
 * State of one call: its phase and, once ended, the end reason and code.
 * Changes are mirrored into the UI state of [connection].
 */
class CallSession(
    val config: CallParams,
    val kind: DefaultValueProvider,
) {
    var endReason: CallEndReason? = null
    var endCode: Int? = null
    var muted: Boolean = false
    var connection: CallHolder? = null
    var pendingCleanup: Boolean = false
    var restarting: Boolean = false
    @Volatile var connecting: Boolean = false
    @Volatile var cancelled: Boolean = false
    @Volatile var closed: Boolean = false
    var state: CallStatus = CallStatus.CONNECTING

    /**
     * Set the call to ENDED with the given [reason] and [code]. When a cleanup
     * is pending, the call's job is cancelled first.
     */
    internal fun end(reason: CallEndReason, code: Int? = null) {
        // ENDED is terminal: a later call must not overwrite the reason of a
        // call that already ended.
        if (state == CallStatus.ENDED) return
        state = CallStatus.ENDED
        endReason = reason
        endCode = code
        connecting = false
        cancelled = false
        // The flag is cleared first so the job is cancelled at most once.
        if (pendingCleanup) {
            pendingCleanup = false
            val holder = connection
            if (holder != null) {
                val call = holder.call as Call
                val job = call.job
                job?.c(null)
                call.job = null
            }
        }
        // Published only after reason and code are set, so the UI sees them together with ENDED.
        publish()
    }

    /**
     * Publish the current lifecycle into the UiState flow, carrying endReason
     * and endCode with every transition.
     */
    internal fun publish() {
        // With no connection, the state changes stay local and nothing is published.
        val holder = connection ?: return
        val st = state
        val reason = endReason
        val code = endCode
        val call = holder.call as Call
        val uiState = call.uiState
        uiState.i(
            null,
            // Stamp the current time whenever the call is ACTIVE.
            (uiState.value as CallUiState).copy(
                status = st,
                activeSinceMs = if (st == CallStatus.ACTIVE) {
                    System.currentTimeMillis()
                } else {
                    (uiState.value as CallUiState).activeSinceMs
                },
                endReason = reason,
                endCode = code,
            ),
        )
        // finish runs on every publish while ENDED, not only the first.
        if (st == CallStatus.ENDED) call.release()
    }

    /** [publish], under the name the media side calls. */
    fun publishState() = publish()

    /** Marks the session closed and closes the connection; only the first call has an effect. */
    fun stop() {
        if (closed) return
        connecting = false
        cancelled = false
        // Set before closing, so a nested stop during close returns at the guard.
        closed = true
        connection?.close()
    }
}
