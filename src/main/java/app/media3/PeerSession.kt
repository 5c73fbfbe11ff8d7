/*
 * Holds one remote peer's WebRTC connection and data channel within a TransferSession and tears
 * them down on close.
 */
package app.media3

import app.account.DownloadRequest
import java.util.ArrayList
import kotlinx.coroutines.flow.update
import org.webrtc.DataChannel
import org.webrtc.PeerConnection

class PeerSession(val session: TransferSession, val peerId: String, val source: DownloadRequest) {
	var peerConnection: PeerConnection? = null

	var dataChannel: DataChannel? = null

	var localOffer: Func? = null

	var remoteOffer: Func? = null

	@JvmField val candidates = ArrayList<Any?>()

	@JvmField var connecting = false

	var closed = false

	@Volatile var joined = false

	fun close(reason: String) {
		// A second close does nothing, so the signal and cleanup below happen at most once.
		if (closed) {
			return
		}

		closed = true
		// A joined peer gets a failure signal; a peer that never joined instead has its pending
		// request for this room and peer removed.
		if (joined) {
			DirectSignals.sendFailure(session.id, peerId, source.size, source.mimeType, true)
		}
		else {
			DirectSignals.pending.update { requests ->
				requests.filter { entry -> entry.room != session.id || entry.peer != peerId }
			}
		}

		runCatching { dataChannel?.close() }
		runCatching { peerConnection?.dispose() }
		session.peers.remove(peerId)
	}
}
