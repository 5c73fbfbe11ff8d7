/*
 * One callback type whose kind picks the action: kind 0 sends a locally created answer, kind 1
 * sends a locally created offer, and any other kind reads the argument as a success flag. A null
 * SDP or a false flag fails the call. An answer is sent only when the session config is CALLER and
 * an offer only when it is CALLEE, neither after the session has ended, and nothing is sent while
 * the connection or socket is null.
 */
package app.calls.ui

import app.rtc.signaling.CallParams
import app.rtc.signaling.CallStatus
import org.json.JSONObject

class SignalHandler(
    @JvmField val call: Call,
    @JvmField val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                val sdp = it as String?
                if (sdp == null) {
                    Call.fail(call, "answer_failed")
                } else if (call.state.state != CallStatus.ENDED && call.state.config == CallParams.CALLER && call.state.state != CallStatus.ENDED) {
                    val conn = call.state.connection
                    if (conn != null) {
                        // The message carries the type in t and the SDP text in sdp, in the same
                        // format as the end message sent by hangUp.
                        val msg = JSONObject().put("t", "answer").put("sdp", sdp).toString()
                        val sig = (conn.call as Call).signaling
                        if (sig != null) sig.socket.send(msg)
                    }
                }
            }
            1 -> {
                val sdp = it as String?
                if (sdp == null) {
                    Call.fail(call, "offer_failed")
                } else if (call.state.state != CallStatus.ENDED && call.state.config == CallParams.CALLEE && call.state.state != CallStatus.ENDED) {
                    val conn = call.state.connection
                    if (conn != null) {
                        val msg = JSONObject().put("t", "offer").put("sdp", sdp).toString()
                        val sig = (conn.call as Call).signaling
                        if (sig != null) sig.socket.send(msg)
                    }
                }
            }
            else -> {
                // The argument must be a Boolean here; any other type throws ClassCastException.
                if (!(it as Boolean)) Call.fail(call, "bad_answer")
            }
        }
    }

}
