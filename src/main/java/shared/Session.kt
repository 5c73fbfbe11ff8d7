package shared

import org.telegram.messenger.voip.NativeInstance

/**
 * Answers the group engine's current-time requests for the instance in [instances] slot 0 (filled
 * once the instance exists), with this device's clock in milliseconds.
 */
class Session(private val instances: Array<NativeInstance?>, private val kind: Int) :
    NativeInstance.RequestCurrentTimeCallback {
    override fun run(task: Long) {
        instances[0]?.onRequestTimeComplete(task, System.currentTimeMillis())
    }
}
