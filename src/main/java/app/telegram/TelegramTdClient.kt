/*
 * Wraps one TDLib Client behind suspending sends. Updates pass through a StaleResponseHandler
 * tagged with the repository's next request-counter value; update and default exceptions are
 * ignored.
 */
package app.telegram

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.drinkless.tdlib.Client
import org.drinkless.tdlib.TdApi

internal class TelegramTdClient(private val session: TelegramRepository) {

  /** Updates of this client reach the session only while it is the newest one ([StaleResponseHandler]). */
  private val updates = StaleResponseHandler(session, session.requestCounter.incrementAndGet())

  private val client: Client = Client.create(
    { update -> updates(update) },
    IgnoringExceptionHandler(),
    IgnoringExceptionHandler(),
  )

  /**
   * Resumes from the result or exception handler; a throw from send resumes with it only while
   * still active.
   */
  suspend fun sendAwait(function: TdApi.Function<*>): TdApi.Object = suspendCancellableCoroutine { cont ->
    try {
      client.send(
        function,
        ContinuationResultHandler(cont),
        ContinuationExceptionHandler(cont),
      )
    } catch (t: Throwable) {
      if (cont.isActive) cont.resumeWithException(t)
    }
  }

  suspend fun <T : TdApi.Object> sendFor(function: TdApi.Function<T>): T {
    val response = sendAwait(function)
    // TDLib errors become TdLibException; any other response is cast to T unchecked.
    if (response is TdApi.Error) throw TdLibException(response.code, response.message)
    @Suppress("UNCHECKED_CAST")
    return response as T
  }
}
