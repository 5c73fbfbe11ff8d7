/*
 * Holds one transfer room's state: peers keyed by peer id, the signalling connection, and a
 * generation that watchConnection checks before clearing that connection.
 */
package app.media3

import java.util.LinkedHashMap

class TransferSession(val id: String, @JvmField val base: String, @JvmField val token: () -> String) {
	val peers = LinkedHashMap<String, PeerSession>()

	@JvmField var generation = 0L

	@JvmField @Volatile var status: Any? = emptyList<Any?>()

	var connection: zinc.webrtc.SignalSender? = null

	@JvmField var activeState: FileRecorder? = null

	@JvmField val room: String = id
}
