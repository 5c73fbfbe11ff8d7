// Stand-in names: the transfer room's signal socket as SignalHandler and LocalOfferSetter name it is
// OkHttp's WebSocket (OpenSocket, SignalSender) and its handshake answer OkHttp's Response.
package app.media3

typealias OpenSocket = okhttp3.WebSocket
typealias SignalSender = okhttp3.WebSocket
typealias SocketResponse = okhttp3.Response
