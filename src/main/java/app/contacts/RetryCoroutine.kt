/*
 * Fetches the avatar URL and saves it, then queues push registration, which therefore runs even
 * when the fetch or save fails.
 */
package app.contacts

import app.push2.RegisterTask
import app.push2.pushRegistrar
import kotlinx.coroutines.CoroutineScope

class RetryCoroutine(val client: InboxContext) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            client.saveSession(client.api.fetchAvatarUrl())
        } catch (e: Exception) {
            // a failed fetch is ignored
        }
        val registrar = pushRegistrar
        // Bumps the shared generation counter and hands the new value to the task.
        val ticket = registrar.generation.incrementAndGet()
        registrar.executor.execute(RegisterTask(registrar, registrar, ticket, null))
    }
}
