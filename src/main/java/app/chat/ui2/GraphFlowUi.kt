/*
 * Renders group picking and message forwarding as Compose dialogs around one GroupPickerState.
 * rememberGraphFlow remembers that state and passes it to renderGraphFlow. renderGraphFlow loads
 * the inbox's group rows, shows the group call screen once a group is selected, and opens the
 * picker dialog while its flag is set. renderForward shows its dialog only while the state holds a
 * message to forward.
 */
package app.chat.ui2

import androidx.compose.runtime.collectAsState
import app.chat2.DelayedDismissAction
import app.telegram.TargetState
import app.ui.AppTheme
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import app.account.GraphFlowSingletons
import app.account.GroupPickerEffect
import app.account.GroupPickerState
import app.account.GroupSelectionEffect
import app.account.ResetStateAction2
import app.chat2.GroupCallScreen
import app.contacts.DwGraph
import app.telegram.TelegramGroupRow
import app.telegram.groupRows
import app.ui.ForwardScreenLambda
import app.ui.IndexedContent

object GraphFlowUi {
    @Composable
    fun renderGraphFlow(
        graph: DwGraph,
        flow: GroupPickerState,
    ) {
        val context = LocalContext.current
        val showGroupPicker = remember { mutableStateOf(false) }
        // The value stays null while loading, and a failed load becomes an empty list. So null
        // means not yet loaded, while empty means either no rows or an error. The load runs again
        // when graph changes.
        val groupsState = produceState<List<TelegramGroupRow>?>(null, graph) {
            value = runCatching { graph.inbox.groupRows() }.getOrElse { emptyList() }
        }.value
        val pickCount = flow.pickCount.value
        // This State object stays the same across recompositions while its value tracks the latest
        // rows, so the remembered scheduler reads fresh rows without being rebuilt.
        val picked = rememberUpdatedState(groupsState)
        val scheduler = remember(flow, picked, context) {
            GroupPickerEffect(flow, context, picked, showGroupPicker)
        }
        // The effect is keyed only on pickCount. It restarts when the count changes, but a newly
        // remembered scheduler alone does not restart it.
        LaunchedEffect(pickCount, scheduler)

        val selectedGroup = flow.selectedGroup.value
        if (selectedGroup != null) {
            GroupCallScreen(graph.inbox.groupCallManager.value, selectedGroup)
            LaunchedEffect(selectedGroup, remember(graph, flow) {
                GroupSelectionEffect(graph, flow)
            })
        }

        if (showGroupPicker.value) {
            val dismiss = remember { ResetStateAction2(6, showGroupPicker) }
            AlertDialog(
                onDismissRequest = { dismiss.invoke() },
                confirmButton = GraphFlowSingletons.confirmButton,
                dismissButton = IndexedContent(13, showGroupPicker),
                title = GraphFlowSingletons.title,
                text = ForwardScreenLambda(flow, showGroupPicker, picked, 8) as @Composable () -> Unit,
            )
        }
    }

    @Composable
    fun rememberGraphFlow(graph: DwGraph): GroupPickerState {
        val flow = remember { GroupPickerState() }
        renderGraphFlow(graph, flow)
        return flow
    }

    /**
     * The forward dialog for the message the chat screen's menu put in
     * [GroupPickerState.forwarding], from the open chat [fromChatId]: the other chats load
     * ([ChatRepository.start]), a tap forwards to one ([ForwardScreenLambda] branch 3), and the
     * dialog closes a moment after it is done ([DelayedDismissAction]).
     */
    @Composable
    fun renderForward(graph: DwGraph, flow: GroupPickerState, fromChatId: Long) {
        // With nothing to forward, this emits no UI. That is how setting forwarding to null in
        // dismiss closes the dialog.
        val message = flow.forwarding.value ?: return
        val forwarder = graph.inbox.forwarder
        val colors = AppTheme.colors
        val current = forwarder.state.collectAsState().value
        // The collected value is copied into a State that the remembered helpers hold, so they see
        // each new value without being recreated.
        val state = remember { mutableStateOf<TargetState?>(null) }
        state.value = current
        val dismiss = { flow.forwarding.value = null }
        // Keyed on both ids, so forwarding starts again only when the chat or the message changes.
        LaunchedEffect(fromChatId, message.messageId) { forwarder.start(fromChatId, message.messageId) }
        // Relaunches on each new forwarder state.
        LaunchedEffect(current) { DelayedDismissAction(dismiss, state).invoke() }
        AlertDialog(
            onDismissRequest = dismiss,
            confirmButton = {},
            dismissButton = { TextButton(onClick = dismiss) { Text("Close") } },
            title = { Text("Forward") },
            text = (remember(colors, forwarder) { ForwardScreenLambda(colors, forwarder, state, 3) } as @Composable () -> Unit),
        )
    }
}
