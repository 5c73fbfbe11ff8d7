/*
 * Stores the repository's fetch result as a ContactHome, or null if the fetch or the cast throws.
 */
package app.ui

import androidx.compose.runtime.ProduceStateScope
import chat.model.ContactHome
import app.repository.Repository

suspend fun loadState(
    source: Repository,
    state: ProduceStateScope<ContactHome?>
) {
    state.value = runCatching { source.fetch() as ContactHome }.getOrNull()
}
