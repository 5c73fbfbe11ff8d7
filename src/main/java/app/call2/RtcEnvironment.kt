package app.call2

import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory

object RtcEnvironment {
    @Volatile private var eglBase: EglBase? = null
    @Volatile var peerConnectionFactory: PeerConnectionFactory? = null

    /** The one factory of the process, under the name the call start uses. */
    var factory: PeerConnectionFactory?
        get() = peerConnectionFactory
        set(value) { peerConnectionFactory = value }

    val egl: EglBase get() = getEglBase()

    fun getEglBase(): EglBase {
        return eglBase ?: synchronized(this) {
            eglBase ?: EglBase.create().also { eglBase = it }
        }
    }
}
