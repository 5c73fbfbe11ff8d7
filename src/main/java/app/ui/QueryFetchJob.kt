/*
 * Runs UrlBitmapLoader for the query on the IO dispatcher and publishes its result to the produced
 * state; a null query leaves the state untouched.
 */
package app.ui

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun queryFetch(
    state: ProduceStateScope<Any?>,
    query: String?
) {
    if (query == null) {
        return
    }
    state.value = withContext(Dispatchers.IO) {
        @Suppress("UNCHECKED_CAST") (UrlBitmapLoader(query, null) as suspend CoroutineScope.() -> Any?).invoke(this)
    }
}
