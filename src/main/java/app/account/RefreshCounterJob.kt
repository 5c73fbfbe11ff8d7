/*
 * Calls logOutAndClose on the client's telegram object, then increments the shared counter by one.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.DwGraph

class RefreshCounterJob(
    private val client: DwGraph,
    private val counter: MutableState<Int>,
) {
    suspend fun run() {
        val boolean = client.telegram
        boolean.logOutAndClose()
        counter.value = counter.value + 1
    }
}
