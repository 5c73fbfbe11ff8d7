package app.rtc.control

import app.calls.ui.Call

/** Links a call's session state back to its [Call] (kept as [call]); [kind] is the holder's slot. */
class CallHolder(@JvmField val call: Any, @JvmField val kind: Int) {
    /** Closes the call's signaling socket. */
    fun close() {
        (call as Call).signaling?.socket?.close(1000, "bye")
    }
}
