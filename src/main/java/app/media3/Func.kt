package app.media3

/** A peer's pending signal callback: the room's presence flag ([PeerSession.localOffer]) or the answer's SDP ([PeerSession.remoteOffer]). */
typealias Func = (Any?) -> Unit
