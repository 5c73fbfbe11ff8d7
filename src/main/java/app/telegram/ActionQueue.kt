package app.telegram

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Runs launched suspending blocks one at a time under a mutex. Failures other than
 * cancellation are dropped.
 */
internal class ActionQueue(
  private val scope: CoroutineScope,
  private val body: suspend () -> Unit,
) {
  private val mutex = Mutex()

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
