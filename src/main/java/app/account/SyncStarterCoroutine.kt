/*
 * Starts an inbox sync and suspends until it returns.
 */
package app.account

import app.contacts.AppGraph

internal class SyncStarterCoroutine(
    private val repository: AppGraph
) {
    suspend operator fun invoke() {
        repository.inbox.sync()
    }
}
