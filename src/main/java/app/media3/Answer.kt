/*
 * A signalling message carrying one SDP answer string.
 */
package app.media3

data class Answer(val sdp: String) : SignalMessage()
