package app.calls.ui

import kotlinx.coroutines.Job
import win.discussion.feature.calls.IncomingCallActivity

/**
 * Waits for [job] to complete, then calls [IncomingCallActivity.stopIncomingCallFeedback].
 */
suspend fun cleanupCall(job: Job, activity: IncomingCallActivity) {
    // join returns however the job ends, including by cancellation.
    job.join()
    activity.stopIncomingCallFeedback()
}
