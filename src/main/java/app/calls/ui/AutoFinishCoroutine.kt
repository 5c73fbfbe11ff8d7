package app.calls.ui

import kotlinx.coroutines.delay
import win.discussion.feature.calls.IncomingCallActivity

/**
 * Finishes the activity after 66 seconds unless [IncomingCallActivity.answerHandled] is set.
 */
suspend fun autoFinish(activity: IncomingCallActivity) {
    // delay is cancellable, so leaving the lifecycle early stops the timer.
    delay(66000L)
    if (!activity.answerHandled) {
        activity.finish()
    }
}
