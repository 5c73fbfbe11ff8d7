package app.calls.ui

import app.chat.ui.SignalingUrls
import app.net.Transport
import app.rtc.signaling.CallSocket
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Declines the call [callId] that rings here: the call socket tells the caller ("decline"), which
 * ends the call on both sides, then closes.
 */
fun declineCall(serverUrl: String, callId: String, token: String?) {
    val headers = if (token == null) emptyMap() else mapOf("authorization" to "Bearer $token", "cookie" to "dw_session=$token")
    CallSocket(Transport()).connect(SignalingUrls.build(serverUrl, callId, null), object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            webSocket.send("{\"t\":\"decline\"}")
            webSocket.close(1000, "declined")
        }
    }, headers)
}
