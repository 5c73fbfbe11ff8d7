package app.calls.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import win.discussion.feature.calls.IncomingCallActivity

/**
 * Runs [autoFinish] while the activity is at least started.
 */
suspend fun waitForDestroy(activity: IncomingCallActivity) {
    val lifecycle = activity.lifecycle

    // The block is cancelled below STARTED and restarted from zero on return. This suspends until
    // the activity is destroyed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        autoFinish(activity)
    }
}
