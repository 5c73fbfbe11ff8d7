/*
 * Connects one result key to a lifecycle owner's events. On ON_START it puts a RegisteredCallback
 * for the key into registry.e and then hands the contract any result stored under the key in
 * registry.f_3. It also hands over any ActivityResultData found in registry.g, converted through
 * callback.a. On ON_STOP it removes the key from registry.e, and on ON_DESTROY it calls
 * registry.e(key).
 */
package app.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.calls.ui.PermissionResultHandler
import c.k_2
import e2.x_2
import app.chat.ui.T4_2

public class RegistryLifecycleObserver(
    private val registry: k_2,
    private val key: String,
    private val contract: PermissionResultHandler,
    private val callback: x_2,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val callbacks = registry.e
        if (Lifecycle.Event.ON_START == event) {
            callbacks.put(key, RegisteredCallback(contract, callback))
            // Deliver a result that was parsed while the owner was stopped.
            val parsedPending = registry.f_3
            if (parsedPending.containsKey(key)) {
                val result = parsedPending.get(key)
                // The entry is removed before delivery, so a later ON_START can't deliver the same
                // result twice.
                parsedPending.remove(key)
                contract.onResult(result)
            }
            // Deliver a raw result that is still waiting in the saved bundle.
            val pendingResults = registry.g
            val activityResult: ActivityResultData? = T4_2.a(pendingResults, key) as ActivityResultData?
            if (activityResult != null) {
                // Removing the raw result here also keeps it from being delivered again on the
                // next start.
                pendingResults.remove(key)
                val resultCode = activityResult.resultCode
                contract.onResult(callback.a(activityResult.data, resultCode))
            }
        } else {
            // ON_STOP returns at once, so the ON_DESTROY check only runs for the other events.
            if (Lifecycle.Event.ON_STOP == event) {
                callbacks.remove(key)
                return
            }
            if (Lifecycle.Event.ON_DESTROY == event) {
                registry.e(key)
            }
        }
    }
}
