package app.telegram

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.drinkless.tdlib.TdApi

/**
 * Runs launched suspending blocks one at a time under a mutex. Failures other than
 * cancellation are dropped.
 */
internal class ActionQueue(
  private val scope: CoroutineScope,
  private val body: suspend () -> Unit,
) {
  private val mutex = Mutex()

  /** The TDLib request function of the loaders that send through this queue. */
  private var request: (suspend (TdApi.Function<*>) -> TdApi.Object)? = null

  constructor(scope: CoroutineScope, request: suspend (TdApi.Function<*>) -> TdApi.Object) : this(scope, body = {}) {
    this.request = request
  }

  /** Sends [function] to TDLib and returns its answer. */
  suspend fun send(function: TdApi.Function<*>): TdApi.Object = request!!(function)

  suspend fun body(function: TdApi.Function<*>): TdApi.Object = send(function)

  fun enqueue(job: suspend () -> Unit) = launch(job)

  fun launch(block: suspend () -> Unit) {
    scope.launch {
      try {
        // The lock is taken before the inner try, so unlock runs only after a successful lock.
        mutex.lock()
        try {
          block()
        } finally {
          mutex.unlock(null)
        }
      } catch (e: CancellationException) {
        // Cancellation is rethrown so a cancelled scope still stops the coroutine; all other
        // exceptions are swallowed.
        throw e
      } catch (e: Exception) {
        // Drop.
      }
    }
  }
}
