/*
 * Runs a chat-history import from the store's inbox on the IO dispatcher and reports it through
 * two shared states. importing stays true for the whole run, and status ends as the formatted
 * result or a failure line. ImportHistoryRow owns both states, so while a run is active its
 * buttons are disabled and dismissal is refused.
 */
package app.account

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.calls.ui.FlowOperator
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import kotlinx.coroutines.launch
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
        // Clears the previous run's text first, so a stale result is never shown during a new run.
        state.value = null
        try {
            val result = withContext(Dispatchers.IO) {
                // The migration runs off the main thread, and a FlowOperator built over status is
                // passed to it as its callback.
                ChatSyncUtils.migrateChats(store.inbox, FlowOperator(state, 9)::invoke)
            }
            state.value = ChatSyncUtils.formatResult(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            state.value = "Import failed — try again."
        } finally {
            importing.value = false
        }
    }
}

/**
 * The TDLib settings' "Import chat history": a dialog that runs [ImportTask] over the Telegram
 * chats, showing its progress and then its result.
 */
@Composable
fun ImportHistoryRow(graph: DwGraph) {
    var open by remember { mutableStateOf(false) }
    val importing = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // An opening tells no result of an earlier import; the dialog can't close while one runs.
    SettingsRow(item = Icons.Default.Download, text = "Import chat history", onClick = { open = true; status.value = null })
    // open is plain local state, while importing and status are MutableStates that ImportTask
    // writes from its coroutine and the dialog reads.
    if (open) {
        AlertDialog(
            onDismissRequest = { if (!importing.value) open = false },
            confirmButton = {
                TextButton(onClick = { scope.launch { ImportTask(graph, importing, status)(this) } }, enabled = !importing.value) {
                    ButtonContent.ImportButton(this)
                }
            },
            dismissButton = {
                TextButton(onClick = { open = false }, enabled = !importing.value) { Text("Close") }
            },
            title = { Text("Import chat history") },
            text = { Text(status.value ?: "Reads the history of your Telegram chats and groups, up to 500 chats.") },
        )
    }
}
