package app.account

import androidx.compose.runtime.MutableState
import app.calls.ui.FlowOperator
import app.contacts.DwGraph
import app.telegram.ChatSyncUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImportTask(
    private val store: DwGraph,
    private val importing: MutableState<Boolean>,
    private val state: MutableState<String?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        importing.value = true
        // Clear the previous result so a stale message isn't shown during the import.
        state.value = null
        try {
            // Run the migration on the IO dispatcher, off the caller's thread.
            val result = withContext(Dispatchers.IO) {
                ChatSyncUtils.migrateChats(store.inbox, FlowOperator(state, 9))
            }
            state.value = ChatSyncUtils.formatResult(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            state.value = "Import failed — try again."
        } finally {
            // Reset on every outcome, cancellation included.
            importing.value = false
        }
    }
}
