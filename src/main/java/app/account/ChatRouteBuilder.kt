/*
 * Fills a produceState scope with the inbox chat list once per invocation, publishing it through
 * scope.value.
 */
package app.account

import androidx.compose.runtime.ProduceStateScope
import app.contacts.DwGraph

class ChatRouteBuilder(
    private val repo: DwGraph
) {
    suspend operator fun invoke(scope: ProduceStateScope<List<Any?>>) {
        // Any failure while loading falls back to an empty list
        scope.value = runCatching { repo.inbox.loadChatList() }.getOrElse { emptyList() }
    }
}
