/*
 * Fetches the current incoming rings with the activity's session token and returns the one whose
 * callId matches; a null fetch or no match gives null.
 */
package app.calls.ui

import app.rtc.signaling.IncomingCallsFetcher
import app.rtc.signaling.IncomingRing
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import kotlinx.coroutines.withContext
import win.discussion.feature.calls.IncomingCallActivity

/**
 * Fetches the incoming rings and returns the one matching [callId], if any.
 */
suspend fun lookupCall(
    serverUrl: String,
    activity: IncomingCallActivity,
    callId: String
): IncomingRing? {
    // A new client is built on every lookup.
    val relay = OkHttpClient()
    val token = activity.sessionToken
    val fetcher = IncomingCallsFetcher(relay, serverUrl, token)
    // The blocking fetch runs on the IO dispatcher.
    val rings = withContext(Dispatchers.IO) { fetcher.fetch() }
    return rings?.firstOrNull { it.callId == callId }
}
