package app.account

import app.contacts.AppGraph

/** Waits for the inbox to log out and close, then calls [onDone]. */
class GraphWaitThenRun(
    private val graph: AppGraph,
    private val onDone: () -> Unit,
) {
    suspend fun run() {
        graph.inbox.logOutAndClose()
        // Runs only once logOutAndClose returns; a throw there skips it.
        onDone()
    }
}
