package app.account

import androidx.compose.runtime.MutableState
import app.chat.model.ProfileData
import app.contacts.AppGraph
import kotlinx.coroutines.CoroutineScope

internal class SaveSettingsCoroutine(
    private val repository: AppGraph,
    private val key: String,
    private val settings: ProfileData,
    private val flagState: MutableState<Int>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Save failures are swallowed, and the counter below increases only on success.
        runCatching { repository.saveSettings(key, settings) }.onSuccess { flagState.value = flagState.value + 1 }
    }
}
