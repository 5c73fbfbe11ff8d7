/*
 * Carries everything needed to start a call: the relay servers, protocol settings, the shared
 * encryption key, optional local and remote video sinks, and two callbacks for signaling and state
 * events.
 */
package app.telegram

import org.drinkless.tdlib.TdApi
import win.discussion.tg.webrtc.VideoSink

data class CallStart(
    val isOutgoing: Boolean,
    val version: String,
    val servers: Array<TdApi.CallServer>,
    val configJson: String?,
    val customParameters: String?,
    val maxLayer: Int,
    val allowP2p: Boolean,
    val encryptionKey: ByteArray,
    val video: Boolean,
    val remoteSink: VideoSink?,
    val localSink: VideoSink?,
    val onSignaling: CallEventHandler,
    val onState: CallEventHandler,
) {
    /**
     * Overridden because the generated toString would print both arrays by identity;
     * contentToString lists each server and each key byte instead.
     */
    override fun toString(): String =
        "Start(isOutgoing=$isOutgoing, version=$version, servers=${servers.contentToString()}, " +
            "configJson=$configJson, customParameters=$customParameters, maxLayer=$maxLayer, " +
            "allowP2p=$allowP2p, encryptionKey=${encryptionKey.contentToString()}, video=$video, " +
            "remoteSink=$remoteSink, localSink=$localSink, onSignaling=$onSignaling, onState=$onState)"
}
