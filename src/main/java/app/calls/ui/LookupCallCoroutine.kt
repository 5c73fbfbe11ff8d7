package app.calls.ui

import kotlinx.coroutines.Dispatchers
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
    // A new client and relay are built on each lookup.
    val relay = CallsRelay(serverUrl, CallsHttpClient())
    val handler = PermissionResultHandler(activity)
    val fetcher = IncomingCallsFetcher(relay, handler)
    // The fetch runs on IO. A null result means no match, just like a missing callId.
    val rings = withContext(Dispatchers.IO) { fetcher.fetch() }
    return rings?.firstOrNull { it.callId == callId }
}
