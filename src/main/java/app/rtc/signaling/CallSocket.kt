package app.rtc.signaling

import app.calls.ui.Call
import app.calls.ui.SignalHandler
import app.calls.ui.ringTimeout
import app.net.Transport
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/** Opens a call's signaling socket over the call's [Transport]. */
class CallSocket(@JvmField val transport: Transport) {
    fun connect(url: String, listener: WebSocketListener, headers: Map<String, String>): Signaling {
        val request = Request.Builder().url(url).apply { headers.forEach { (k, v) -> header(k, v) } }.build()
        return Signaling(transport.client.newWebSocket(request, listener))
    }
}

/**
 * The call socket's messages for one [Call]: join on open (the callee also accepts), "started" moves
 * both sides to EXCHANGING and lets the callee send its offer, the caller answers it, ICE candidates
 * go both ways, and end, decline, ended or a lost socket end the call.
 */
class CallSocketListener(private val call: Call) : WebSocketListener() {
    @Volatile
    private var remoteSet = false

    private var joined = false

    override fun onOpen(webSocket: WebSocket, response: Response) = post {
        val session = call.state
        if (session.state == CallStatus.ENDED || joined) return@post
        joined = true
        webSocket.send("{\"t\":\"join\"}")
        if (session.config == CallParams.CALLEE) {
            webSocket.send("{\"t\":\"accept\"}")
        } else {
            // The caller rings the callee: CALLING, with the ring timeout 66 s from now.
            session.state = CallStatus.CALLING
            session.pendingCleanup = true
            session.publishState()
            call.job = call.scope.launch { ringTimeout(System.currentTimeMillis() + 66000L, call) }
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) = post {
        val session = call.state
        if (session.state == CallStatus.ENDED) return@post
        val json = runCatching { JSONObject(text) }.getOrNull() ?: return@post
        val media = call.media ?: return@post
        val pc = media.peerConnection
        when (json.optString("t")) {
            "started" -> {
                if (session.state == CallStatus.CONNECTING || session.state == CallStatus.CALLING) {
                    session.state = CallStatus.EXCHANGING
                    session.publishState()
                }
                // The callee makes the offer once both sides are on the socket.
                if (session.config == CallParams.CALLEE) {
                    pc.createOffer(Created(SignalHandler(call, 1)), MediaConstraints())
                }
            }
            "offer" -> {
                val sdp = json.optString("sdp")
                if (sdp.isNotEmpty() && session.config == CallParams.CALLER && session.state != CallStatus.ACTIVE) {
                    pc.setRemoteDescription(Applied { pc.createAnswer(Created(SignalHandler(call, 0)), MediaConstraints()) },
                        SessionDescription(SessionDescription.Type.OFFER, sdp))
                }
            }
            "answer" -> {
                val sdp = json.optString("sdp")
                if (sdp.isNotEmpty() && session.config == CallParams.CALLEE && session.state != CallStatus.ACTIVE) {
                    pc.setRemoteDescription(Applied {}, SessionDescription(SessionDescription.Type.ANSWER, sdp))
                }
            }
            "ice" -> {
                val c = json.optJSONObject("candidate") ?: return@post
                val sdp = c.optString("candidate")
                if (sdp.isEmpty()) return@post
                val mid = if (c.isNull("sdpMid")) null else c.optString("sdpMid", null)
                val candidate = IceCandidate(mid, c.optInt("sdpMLineIndex", 0), sdp)
                // Candidates that come before the remote description wait for it.
                if (remoteSet) runCatching { pc.addIceCandidate(candidate) } else media.pendingCandidates.add(candidate)
            }
            "decline" -> session.end(CallEndReason.DECLINED, null)
            "end", "ended" -> {
                val caller = session.config == CallParams.CALLER
                // A caller whose call never became active reports NO_ANSWER.
                session.end(if (caller && session.state != CallStatus.ACTIVE) CallEndReason.NO_ANSWER else CallEndReason.DECLINED,
                    json.optInt("dur", 0))
            }
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = post { lost() }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = post { lost() }

    private fun lost() {
        if (call.state.state != CallStatus.ENDED) call.state.end(CallEndReason.FAILED, null)
    }

    /** Socket callbacks come on OkHttp's thread; the call's state is changed on its own scope. */
    private fun post(block: () -> Unit) {
        call.scope.launch { block() }
    }

    /** Sets a created description as the local one, then hands its SDP on (null on failure). */
    private inner class Created(private val then: (Any?) -> Unit) : SdpObserver {
        override fun onCreateSuccess(desc: SessionDescription) {
            call.media?.peerConnection?.setLocalDescription(object : SdpObserver {
                override fun onCreateSuccess(d: SessionDescription?) {}
                override fun onSetSuccess() = post { then(desc.description) }
                override fun onCreateFailure(error: String?) {}
                override fun onSetFailure(error: String?) = post { then(null) }
            }, desc)
        }
        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String?) = post { then(null) }
        override fun onSetFailure(error: String?) {}
    }

    /** A remote description was applied: the waiting candidates go in, then [next] runs. */
    private inner class Applied(private val next: () -> Unit) : SdpObserver {
        override fun onCreateSuccess(desc: SessionDescription?) {}
        override fun onSetSuccess() = post {
            remoteSet = true
            call.media?.flushIceCandidates()
            next()
        }
        override fun onCreateFailure(error: String?) {}
        override fun onSetFailure(error: String?) = post { SignalHandler(call, 2)(false) }
    }
}
