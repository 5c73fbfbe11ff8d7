/*
 * Adapts three native call callbacks to one GroupStart listener, forwarding each event and
 * dropping the arguments the listener does not take.
 */
package app.telegram

import org.telegram.messenger.voip.Instance
import org.telegram.messenger.voip.NativeInstance

/** Bridges the group engine's SAM callbacks to plain [GroupStart] functions. */
class CallEventListener(private val listener: GroupStart) :
    NativeInstance.PayloadCallback, NativeInstance.RequestBroadcastPartCallback, Instance.OnStateUpdatedListener {
    override fun run(i: Int, s: String) { listener.onJoinPayload(i, s) }
    /**
     * Only the two longs reach the listener; both ints are dropped.
     */
    override fun run(l: Long, l1: Long, i: Int, i1: Int) { listener.onRequestAudioPart(l, l1) }
    override fun onStateUpdated(i: Int, z: Boolean) { listener.onState(i) }
}
