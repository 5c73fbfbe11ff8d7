/*
 * Wraps an SDP offer string; toString labels it Offer.
 */
package app.rtc.signaling

/** SDP offer message. */
internal data class OfferMessage(val sdp: String) : SignalMessage() {
    override fun toString(): String = "Offer(sdp=$sdp)"
}
