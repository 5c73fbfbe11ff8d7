/*
 * Queues push registration first, then fetches the avatar URL and passes it to saveSession; a
 * failure in either the fetch or the save is swallowed.
 */
package app.contacts

import app.push2.RegisterTask
import app.push2.pushRegistrar
import kotlinx.coroutines.CoroutineScope

class LoadCoroutine(val client: InboxContext) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val registrar = pushRegistrar
        // Each run bumps the shared generation counter and gives the new value to the task.
        val ticket = registrar.generation.incrementAndGet()
        registrar.executor.execute(RegisterTask(registrar, registrar, ticket, null))
        try {
            client.saveSession(client.api.fetchAvatarUrl())
        } catch (e: Exception) {
            // a failed fetch is ignored
        }
    }
}
