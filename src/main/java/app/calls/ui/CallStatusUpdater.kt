/*
 * Fills the incoming-call screen from a server lookup of the ring: the video flag, and a caller
 * line built from location, device and IP.
 */
package app.calls.ui

import kotlinx.coroutines.withTimeoutOrNull
import win.discussion.feature.calls.IncomingCallActivity

/**
 * Looks up the incoming ring (giving up after 2 seconds) and updates the
 * video flag and the caller description of the activity.
 */
suspend fun updateCallStatus(activity: IncomingCallActivity, serverUrl: String, callId: String) {
    val matches = withTimeoutOrNull(2000L) {
        lookupCall(callId = callId, activity = activity, serverUrl = serverUrl)
    }

    // A timeout or no match leaves only the activity's own video flag.
    activity.videoRequested.value = activity.isVideoCall() || matches?.video == true

    if (matches == null) {
        activity.incomingStatus.value = null
    } else {
        val location = listOfNotNull(
            matches.city,
            matches.region
        ).joinToString(", ")
        val device = listOfNotNull(
            matches.browser,
            matches.deviceClass
        ).joinToString(" on ")
        // For example, city A, no region, browser B and class C give "A · B on C".
        val household = listOfNotNull(
            location.takeIf { it.isNotEmpty() },
            device.takeIf { it.isNotEmpty() }
        ).joinToString(" · ")
        val ip = matches.ip
        // With nothing known except the IP, the line is the IP in parentheses; with nothing at
        // all, it is null.
        activity.incomingStatus.value = when {
            household.isEmpty() -> ip?.let { "($it)" }
            ip == null -> household
            else -> "$household ($ip)"
        }
    }
}
