// Stand-in name: zinc.webrtc.SignalSender is OkHttp's WebSocket, the transfer room's signal socket
// (TransferSession.connection).
package zinc.webrtc

typealias SignalSender = okhttp3.WebSocket
