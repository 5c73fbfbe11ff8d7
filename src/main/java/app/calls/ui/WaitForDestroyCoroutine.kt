package app.calls.ui

import kotlinx.coroutines.awaitCancellation
import win.discussion.feature.calls.IncomingCallActivity

/**
 * Runs [autoFinish] from the ring's start, also while the activity is stopped.
 */
suspend fun waitForDestroy(activity: IncomingCallActivity) {
    // The 66 s run on while the screen is off or the app is away, as the caller's ring timeout and
    // the ring's notification do. This suspends until the activity is destroyed.
    autoFinish(activity)
    awaitCancellation()
}
