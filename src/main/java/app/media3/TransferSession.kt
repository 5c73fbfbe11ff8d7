package app.media3

import java.util.LinkedHashMap

class TransferSession(val id: String, val base: String, val token: () -> String) {
	val peers = LinkedHashMap<String, PeerSession>()

	/**
	 * watchConnection compares this value to tell whether a newer connection has replaced the one
	 * it watches.
	 */
	var generation = 0L

	@Volatile var status: Any? = M4.x_2.L

	var connection: zinc.webrtc.SignalSender? = null

	var activeState: FileRecorder? = null
}
