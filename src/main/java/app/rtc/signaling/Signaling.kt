package app.rtc.signaling

import okhttp3.WebSocket

/** The open call socket: messages to the peer go out over it, closing it leaves the call. */
class Signaling(@JvmField val socket: WebSocket) {
    /** The same socket, under the name the ICE sender uses. */
    val transport: WebSocket get() = socket
}
