/*
 * Supplies the engine's context and registers its video sink as a single incoming video output
 * when remote sources are first reported.
 */
package app.telegram

import android.content.Context
import org.telegram.messenger.voip.Instance
import org.telegram.messenger.voip.NativeInstance

/**
 * Wires remote video sources into a video [win.discussion.tg.webrtc.VideoSink]
 * registered as an incoming video output.
 */
class VideoCallbackAdapter(private val owner: GroupCallEngine) : Instance.AppContextProvider,
    NativeInstance.VideoSourcesCallback {

    override fun get(): Context = owner.appContext

    override fun run(endpoint: Long, ssrcs: IntArray) {
        // A nonzero handle means an output already exists, so only the first non-empty report
        // registers one.
        if (ssrcs.isEmpty() || owner.incomingVideoOutput != 0L) return
        val sink = owner.videoSink ?: return
        val inst = owner.groupInstance ?: return
        // A failure leaves the handle at zero, so a later report retries.
        runCatching {
            val ssrc = NativeInstance.SsrcGroup("SIM", ssrcs)
            owner.incomingVideoOutput = inst.addIncomingVideoOutput(1, "", arrayOf(ssrc), sink, 0)
        }
    }
}
