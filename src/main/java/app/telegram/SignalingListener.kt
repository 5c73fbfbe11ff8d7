package app.telegram

import org.telegram.messenger.voip.Instance

/** Bridges the 1:1 engine's SAM callbacks to plain [CallStart] functions. */
class SignalingListener(private val callbacks: CallStart) :
    Instance.OnSignalingDataListener, Instance.OnStateUpdatedListener {
    override fun onSignalingData(bs: ByteArray) = callbacks.onSignaling(bs)
    /**
     * The boolean flag is discarded, so only the numeric state is forwarded.
     */
    override fun onStateUpdated(i: Int, z: Boolean) = callbacks.onState(i)
}
