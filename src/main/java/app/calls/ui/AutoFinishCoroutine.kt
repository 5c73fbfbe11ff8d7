package app.calls.ui

import android.os.SystemClock
import kotlinx.coroutines.delay
import win.discussion.feature.calls.IncomingCallActivity

/**
 * Finishes the activity 66 seconds after its ring's start ([IncomingCallActivity.ringStartedAt]) unless
 * [IncomingCallActivity.answerHandled] is set.
 */
suspend fun autoFinish(activity: IncomingCallActivity) {
    // delay is cancellable, so leaving the lifecycle early stops the timer.
    delay(66000L - (SystemClock.elapsedRealtime() - activity.ringStartedAt))
    if (!activity.answerHandled) {
        activity.finish()
    }
}
