/*
 * Signaling-socket listener for one TransferSession generation. Opening sends a join and starts
 * ICE-server fetching and connection watching. Each text message is parsed from JSON into a typed
 * signal and dispatched to the peer links or the active state. Close and failure clear
 * session.connection. Every callback first compares epoch with session.generation, so a socket
 * from an older generation has no effect.
 */
package app.media3

import app.call2.SdpResultObserver
import app.chat.ui.SocketListener
import app.ui.ClickActions
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import app.chat.ui.ActiveRoom as CurrentRoom

class SignalHandler(val session: TransferSession, val epoch: Long) : SocketListener() {
    override fun onOpen(o: OpenSocket, r: SocketResponse) {
        // Events from a superseded connection are ignored
        if (session.generation != epoch) return
        (o as SignalSender).send("""{"t":"join"}""")
        j5.B_2.s(ConnectionBuilder.scope, null, FetchIceServers(session, epoch, null), 3)
        // The watcher runs in ConnectionBuilder.scope with the same epoch as this listener.
        ConnectionBuilder.scope.launch { watchConnection(session, epoch) }
    }

    override fun onMessage(w: SignalSender, text: String) {
        if (session.generation != epoch) return
        // An unknown type, an empty sdp or candidate, or a missing candidate object yields null,
        // and the message is dropped by the return below.
        val m = try {
            val o = JSONObject(text)
            when (o.optString("t")) {
                "presence" -> Presence(o.optBoolean("peer"))
                "offer" -> o.optString("sdp").takeIf { it.isNotEmpty() }?.let { Offer(it) }
                "answer" -> o.optString("sdp").takeIf { it.isNotEmpty() }?.let { Answer(it) }
                "ice" -> o.optJSONObject("candidate")?.let { c ->
                    val sdp = c.optString("candidate").takeIf { it.isNotEmpty() } ?: return@let null
                    // isNull is true for a missing or JSON-null sdpMid, which stays null rather
                    // than becoming a string. sdpMLineIndex defaults to 0.
                    IceCandidate2(
                        sdp,
                        if (c.isNull("sdpMid")) null else c.optString("sdpMid"),
                        c.optInt("sdpMLineIndex", 0)
                    )
                }
                "peer-left" -> Idle.INSTANCE
                else -> null
            }
        } catch (_: Exception) {
            // A malformed JSON text is treated like an unrecognised message.
            null
        } ?: return
        when (m) {
            is Presence -> session.peers.values.toList().forEach { link ->
                val offer = link.localOffer
                // The pending offer callback runs once with the peer flag and is then cleared, so
                // a repeated presence does not rerun it. The peers are copied with toList before
                // the loop.
                offer?.invoke(m.peer)
                link.localOffer = null
            }
            // Only an idle session for the current room answers an incoming offer
            is Offer -> if (CurrentRoom.id == session.room && session.activeState == null) {
                // If createConnection returns null, the offer is ignored. activeState is set
                // before the remote description is applied, so a second offer fails the check
                // above.
                ConnectionBuilder.createConnection(session)?.also { connection ->
                    FileRecorder(session, connection).also { state ->
                        session.activeState = state
                        connection.setRemoteDescription(
                            SdpResultObserver(ClickActions(connection, w, state, 6), ReplyAction(state, 0) as (String?) -> Unit, 1),
                            SessionDescription(SessionDescription.Type.OFFER, m.sdp)
                        )
                    }
                }
            }
            is Answer -> session.peers.values.toList().forEach { link ->
                val answer = link.remoteOffer
                // Each link's pending answer callback is one-shot, like localOffer.
                answer?.invoke(m.sdp)
                link.remoteOffer = null
            }
            is IceCandidate2 -> {
                // The platform constructor takes sdpMid, index, then candidate, which differs from
                // IceCandidate2's order.
                val ice = IceCandidate(m.sdpMid, m.sdpMLineIndex, m.candidate)
                session.peers.values.toList().forEach { link ->
                    val pc = link.peerConnection ?: return@forEach
                    // Links that are connecting apply the candidate at once and swallow any error.
                    // Other links queue it in candidates, and links without a peerConnection are
                    // skipped.
                    if (link.connecting) runCatching { pc.addIceCandidate(ice) }
                    else link.candidates.add(ice)
                }
                // The answering side's connection, if any, also receives every candidate.
                session.activeState?.let { state -> runCatching { state.peerConnection.addIceCandidate(ice) } }
            }
            is Idle -> session.peers.values.toList().forEach { it.close("peer-left") }
        }
    }

    override fun onClosed(sender: SignalSender, reason: String) {
        // The generation check stops a late close of an old socket from clearing a newer
        // connection.
        if (session.generation == epoch) session.connection = null
    }

    override fun onFailure(sender: SignalSender, error: Exception, response: SocketResponse?) {
        if (session.generation == epoch) session.connection = null
    }
}
