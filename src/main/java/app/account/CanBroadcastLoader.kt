/*
 * Fills three UI states one after another: the current user's video quality, the fetchMe result,
 * and whether broadcasting is allowed. Each step has its own runCatching, so one failing does not
 * stop the rest.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.AppGraph
import app.contacts.fetchCurrentUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class CanBroadcastLoader(
    private val repository: AppGraph,
    private val sourceState: MutableState<String?>,
    private val resultState: MutableState<Boolean>,
    private val keyState: MutableState<String>,
    private val canBroadcastState: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        sourceState.value = runCatching { fetchCurrentUser(repository.api) }.getOrNull()?.videoQuality
        resultState.value = runCatching { repository.fetchMe() }.getOrDefault(false)
        // Any failure while loading the broadcast status counts as "no response".
        val response: String? = runCatching {
            val token: String = repository.prefs.token()
            val key: String = keyState.value
            withContext(Dispatchers.IO) {
                AccountFetcher(token, key).fetch()
            }
        }.getOrNull()
        // Only a true can_broadcast value in parseable JSON gives true; a null response, bad JSON
        // or a missing key all give false.
        canBroadcastState.value =
            (response != null) && runCatching { JSONObject(response).optBoolean("can_broadcast", false) }
                .getOrDefault(false)
    }
}
