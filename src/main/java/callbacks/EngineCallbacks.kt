package callbacks

import org.telegram.messenger.voip.NativeInstance

/**
 * The group engine's callbacks that need no app state; [kind] 8 is the cancel of a stream-part
 * request, which has nothing to cancel here since parts are fetched one at a time and dropped
 * when the call ends.
 */
class EngineCallbacks(private val kind: Int) : NativeInstance.RequestBroadcastPartCallback {
    override fun run(timestamp: Long, duration: Long, videoChannel: Int, quality: Int) = Unit
}
