// Stand-in for the socket listener that SignalHandler extends: OkHttp's WebSocketListener, whose
// close and failure callbacks it takes as (socket, reason) and (socket, Exception, response).
package app.chat.ui

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

abstract class SocketListener : WebSocketListener() {
    open fun onClosed(sender: WebSocket, reason: String) {}

    open fun onFailure(sender: WebSocket, error: Exception, response: Response?) {}

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = onClosed(webSocket, reason)

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
        onFailure(webSocket, t as? Exception ?: RuntimeException(t), response)
}
