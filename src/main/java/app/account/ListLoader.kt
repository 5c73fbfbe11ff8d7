package app.account

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListLoader(
    private val fetch: (Any?) -> ArrayList<Any?>,
    private val listState: MutableState<List<Any?>?>,
) {

    suspend fun run() {
        val loaded: ArrayList<Any?> =
            withContext(Dispatchers.IO) {
                SafeFetchTask(
                    fetch = fetch,
                ).run()
            }
        listState.value = loaded
    }
}
