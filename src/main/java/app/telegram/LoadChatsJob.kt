/*
 * Runs one chat load as a coroutine body, tagged with the generation it was created under. Any
 * exception from loadChats becomes an empty ReadyState with reason "network".
 */
package app.telegram

import kotlinx.coroutines.CoroutineScope

class LoadChatsJob(
    private val generation: Int,
    private val loader: ChatRepository,
    private val accountKey: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val next = runCatching { loader.loadChats(accountKey) }.getOrElse {
            ReadyState(emptyList(), errorReason = "network")
        }
        // Only publish the result if no newer load was started meanwhile
        val current = synchronized(loader) { loader.generation }
        // For example, a job from generation 1 finishing after generation 2 began leaves uiState
        // unchanged.
        if (generation == current) {
            loader.uiState.value = next
        }
    }
}
