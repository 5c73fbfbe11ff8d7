/*
 * Sets a loading flag around a call to loadEarlierMessages. LoadingFlagJob wraps that call in an
 * object that is itself a suspend function of a CoroutineScope, so it can be passed wherever a
 * coroutine block is expected; invoking it forwards the stored arguments unchanged.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.chat.ui.loadEarlierMessages
import app.data.Config
import chat.model.ChatMessage2
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.loadingFlag(
    loading: MutableState<Boolean>,
    config: Config,
    key: String,
    fetchKey: SnapshotStateList<ChatMessage2>,
    resultState: MutableState<Boolean>,
    errorState: MutableState<Boolean>
) {
    // The flag brackets the fetch and is cleared only after loadEarlierMessages returns normally.
    loading.value = true
    loadEarlierMessages(config, key, fetchKey, resultState, errorState)
    loading.value = false
}

/** [loadingFlag] as a job the room screen's "earlier" action launches. */
class LoadingFlagJob(
    private val loading: MutableState<Boolean>,
    private val config: Config,
    private val key: String,
    private val fetchKey: SnapshotStateList<ChatMessage2>,
    private val resultState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each invocation repeats the whole sequence with the same stored states, so invoking twice
     * raises the flag and fetches twice.
     */
    override suspend fun invoke(scope: CoroutineScope) = scope.loadingFlag(loading, config, key, fetchKey, resultState, errorState)
}
