package app.call2

import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory

object RtcEnvironment {
    @Volatile private var eglBase: EglBase? = null
    @Volatile var peerConnectionFactory: PeerConnectionFactory? = null

    fun getEglBase(): EglBase {
        return eglBase ?: synchronized(this) {
            eglBase ?: EglBase.create().also { eglBase = it }
        }
    }
}
