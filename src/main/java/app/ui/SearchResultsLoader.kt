package app.ui

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the value for [query] on the IO dispatcher; leaves the state untouched when [query] is null. */
class SearchResultsLoader(
    private val context: Context,
    private val query: String?,
) : suspend (ProduceStateScope<Any?>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<Any?>) {
        if (query == null) return
        // The load runs on IO, and withContext assigns its result back on the producer's context.
        // A null query never starts a load.
        scope.value = @Suppress("UNCHECKED_CAST") withContext(Dispatchers.IO, LoadBitmapFromUriCoroutine(null, context, query) as suspend CoroutineScope.() -> Any?)
    }
}
