package app.media3

import android.content.Context
import app.call2.SdpResultObserver
import java.nio.ByteBuffer
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.webrtc.DataChannel
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * The own server's peer-to-peer transfer hub. A [TransferSession] is one room's signal socket
 * ([SignalHandler]) with its ICE list ([FetchIceServers]) and its peers; [start] sends one peer its
 * file over a data channel, and [PeerObserver] hands a channel that a peer opens to the current
 * session's receiving [FileRecorder]. Nothing in the tree opens a session or starts a peer yet.
 */
object ConnectionBuilder {
    @JvmField
    val httpClient = OkHttpClient()

    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmField
    @Volatile
    var appContext: Context? = null

    /** The session of the open room; the connection observers act on it. */
    @Volatile
    var current: TransferSession? = null

    val activeSession: TransferSession? get() = current

    private val factory by lazy { PeerConnectionFactory.builder().createPeerConnectionFactory() }

    /** A connection over the session's ICE list ([TransferSession.status]); null when none can be made. */
    fun createConnection(session: TransferSession): PeerConnection? = runCatching {
        val servers = (session.status as? List<*>).orEmpty().filterIsInstance<IceServer>().map { server ->
            PeerConnection.IceServer.builder(server.urls)
                .setUsername(server.username.orEmpty())
                .setPassword(server.credential.orEmpty())
                .createIceServer()
        }
        factory.createPeerConnection(PeerConnection.RTCConfiguration(servers), PeerObserver())
    }.getOrNull()

    fun clearActive(session: TransferSession) {
        if (current === session) current = null
    }

    /** Leaves [session]: closes its peers and its signal socket with [reason], and clears it as the open room's. */
    fun closeSession(session: TransferSession, reason: String) {
        session.peers.values.toList().forEach { it.close(reason) }
        session.connection?.close(1000, reason)
        clearActive(session)
    }

    /**
     * Sends [peer] its file over a data channel once [connect] has it answered: the meta message,
     * then the file ([sendFile]). Returns whether the file went out.
     */
    suspend fun start(peer: PeerSession): Any? {
        val session = peer.session
        val answered = connect(peer)
        val channel = peer.dataChannel
        val connection = peer.peerConnection
        if (!answered || channel == null || connection == null) {
            peer.close("no connection")
            return false
        }
        val opened = withTimeoutOrNull(30_000) {
            while (channel.state() != DataChannel.State.OPEN) delay(50)
        } != null
        if (!opened || peer.closed) {
            peer.close("no channel")
            return false
        }
        val source = peer.source
        val meta = JSONObject()
            .put("t", "meta")
            .put("id", peer.peerId)
            .put("name", source.fileName.orEmpty())
            .put("size", source.size)
            .put("mime", source.mimeType.orEmpty())
            .toString()
        channel.send(DataChannel.Buffer(ByteBuffer.wrap(meta.toByteArray(Charsets.UTF_8)), false))
        sendFile(peer, channel, session)
        if (peer.closed) return false
        DirectSignals.sendComplete(session.room, peer.peerId, source.size, source.mimeType, true)
        peer.closed = true
        runCatching { channel.close() }
        runCatching { connection.dispose() }
        session.peers.remove(peer.peerId)
        return true
    }

    /**
     * Makes [peer] a connection with a data channel; the offer goes out once the room reports the
     * peer present ([PeerSession.localOffer]) and the answer ([PeerSession.remoteOffer]) is set.
     * Returns whether the answer came within a minute.
     */
    suspend fun connect(peer: PeerSession): Boolean {
        val session = peer.session
        val socket = session.connection ?: return false
        val connection = createConnection(session) ?: return false
        peer.peerConnection = connection
        peer.dataChannel = connection.createDataChannel("file", DataChannel.Init())
        return withTimeoutOrNull(60_000) {
            suspendCancellableCoroutine<Boolean> { completer ->
                peer.localOffer = { present ->
                    if (present == true) connection.createOffer(OfferCreated(LocalOfferSetter(connection, socket)), MediaConstraints())
                }
                peer.remoteOffer = { sdp ->
                    @Suppress("UNCHECKED_CAST")
                    val applied = AddIceCandidatesAction(peer, completer, connection) as () -> Unit
                    val failed: (String?) -> Unit = { if (completer.isActive) completer.resume(false) }
                    connection.setRemoteDescription(
                        SdpResultObserver(applied, failed, 1),
                        SessionDescription(SessionDescription.Type.ANSWER, sdp as String)
                    )
                }
            }
        } == true
    }

    /** Hands a created offer to [setter], which sets and sends it. */
    private class OfferCreated(val setter: LocalOfferSetter) : SdpObserver {
        override fun onCreateSuccess(description: SessionDescription) {
            setter.invoke(description)
        }

        override fun onSetSuccess() {}

        override fun onCreateFailure(error: String?) {}

        override fun onSetFailure(error: String?) {}
    }
}
