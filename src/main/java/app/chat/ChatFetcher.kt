/*
 * Suspends a coroutine until an enqueued OkHttp call answers, and holds a lenient Json
 * configuration.
 */
package app.chat

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response
import kotlinx.serialization.json.Json

object ChatFetcher {
    val config = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    suspend fun awaitResponse(call: Call): Response {
        return suspendCancellableCoroutine { continuation ->
            call.enqueue(ResponseCallback(continuation, 0))

            // Cancelling the coroutine also cancels the in-flight HTTP call.
            continuation.invokeOnCancellation {
                call.cancel()
            }

        }
    }
}
