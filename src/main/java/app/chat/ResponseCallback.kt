/*
 * Resumes a suspended coroutine with an OkHttp outcome, and the kind value selects how a failure
 * is reported.
 */
package app.chat

import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ResponseCallback(
    private val continuation : CancellableContinuation<Response>,
    private val kind: Int,
) : Callback {
    override fun onResponse(call: Call, response: Response) {
        // If the continuation was already cancelled, the unused response is closed so its body is
        // released.
        continuation.resume(response) { response.close() }
    }

    override fun onFailure(call: Call, e: IOException) {
        // With kind 0, an active continuation is cancelled with the error.
        if(kind == 0) {
            if (continuation.isActive) {
                continuation.cancel(e)
            } else {
                continuation.resumeWithException(e)
            }
        } else {
            // Any other kind resumes with the error only while the continuation is still active.
            if (continuation.isActive) {
                continuation.resumeWithException(e)
            }
        }
    }
}
