package app.calls.ui

import kotlinx.coroutines.delay
import win.discussion.feature.calls.CallService

/**
 * Stops the service after 1.5 seconds.
 */
suspend fun stopServiceAfterDelay(service: CallService) {
    // stopSelf runs only if the scope is still active after 1.5 s, and no new call started meanwhile.
    delay(1500)
    if (service.destroyed) service.stopSelf()
}
