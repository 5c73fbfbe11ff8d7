/*
 * Signalling message with an ICE candidate, optional sdpMid and m-line index.
 */
package app.media3

data class IceCandidate2(val candidate: String, val sdpMid: String?, val sdpMLineIndex: Int) :
    SignalMessage()
