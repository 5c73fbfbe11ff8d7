/*
 * Fetches the video quality name with the call's session on the IO dispatcher; startCall maps it
 * to a CallQuality.
 */
package app.calls.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sessionFetch(call: Call): String? {
    val session = call.session
    val api = call.api
    return withContext(Dispatchers.IO) { api.fetchVideoQuality(session) }
}
