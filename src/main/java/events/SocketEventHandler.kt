package events

import app.contacts.InboxSocket
import logging.Log
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Listens to one connection attempt of the inbox socket ([gen] is the socket's generation when it
 * was opened): the open sends hello, every frame goes to the socket's event flow, and a close or
 * failure schedules a reconnect. [kind] only names the merged class it came from.
 */
class SocketEventHandler(private val gen: Int, private val kind: Int, private val socket: InboxSocket) : WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) {
        socket.onOpen(gen, webSocket)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        socket.onFrame(gen, text)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        Log.info("inbox closed gen=$gen code=$code")
        socket.scheduleReconnect(gen)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Log.info("inbox failed gen=$gen ${t.message}")
        socket.scheduleReconnect(gen)
    }
}
