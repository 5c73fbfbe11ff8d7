// Stand-in for N5.f_2, the minified OkHttp web socket: the real okhttp3.WebSocket, with its
// minified members as extensions (callers import them): g = send(text), b = close(code, reason).
package N5

import okhttp3.WebSocket

typealias f_2 = WebSocket

fun WebSocket.g(text: String): Boolean = send(text)

fun WebSocket.b(code: Int, reason: String?): Boolean = close(code, reason)
