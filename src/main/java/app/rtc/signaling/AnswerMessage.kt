/*
 * Wraps an SDP answer string; toString labels it Answer.
 */
package app.rtc.signaling

/** SDP answer message. */
internal data class AnswerMessage(val sdp: String) : SignalMessage() {
    override fun toString(): String = "Answer(sdp=$sdp)"
}
