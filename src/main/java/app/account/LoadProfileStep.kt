/*
 * Loads the current profile from the repository feed into a Compose state that observers read;
 * invoke must run inside a coroutine.
 */
package app.account

import app.contacts.DwGraph
import androidx.compose.runtime.MutableState
import chat.model.ProfileInfo

internal class LoadProfileStep(
    private val repository: DwGraph,
    private val target: MutableState<ProfileInfo?>,
) {
    suspend operator fun invoke() {
        // Any failure leaves target null instead of throwing.
        target.value = runCatching {
            repository.feed.fetchProfile()
        }.getOrNull()
    }
}
