/*
 * A signalling message carrying one SDP offer string.
 */
package app.media3

data class Offer(val sdp: String) : SignalMessage()
