package app.ui

import androidx.compose.runtime.MutableState
import app.chat.ui.ChatScreens
import app.config.Config
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.loadingFlag(
    loading: MutableState<Boolean>,
    config: Config,
    key: String,
    fetchKey: F0.v_2,
    resultState: MutableState<Any?>,
    errorState: MutableState<Any?>
) {
    // The flag brackets the fetch and is cleared only after fetchMessages returns normally.
    loading.value = true
    ChatScreens.fetchMessages(config, key, fetchKey, resultState, errorState)
    loading.value = false
}
