/*
 * Runs the fetch through SafeFetchTask on the IO dispatcher and publishes the result to a Compose
 * state.
 */
package app.account

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListLoader(
    private val fetch: suspend () -> List<Any?>?,
    private val listState: MutableState<List<Any?>?>,
) {

    suspend fun run() {
        val loaded: List<Any?>? =
            withContext(Dispatchers.IO) {
                SafeFetchTask(
                    block = fetch,
                ).run()
            }
        // Assigned after withContext returns, back on the caller's context.
        listState.value = loaded
    }
}
