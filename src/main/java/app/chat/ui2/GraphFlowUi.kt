package app.chat.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import app.chat2.DelayedDismissAction
import app.telegram.DoneState
import app.telegram.LoadingState
import app.telegram.ReadyState
import app.telegram.SendingState
import app.telegram.TargetState
import app.telegram.TelegramForwardTarget
import app.ui.AppTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.GraphFlowSingletons
import app.account.GroupPickerEffect
import app.account.GroupPickerState
import app.account.GroupSelectionEffect
import app.account.ResetStateAction2
import app.chat2.GroupCallScreen
import app.contacts.DwGraph
import app.telegram.TelegramGroupRow
import app.telegram.groupRows
import app.account.ClickActions
import app.ui.ActionContent
import app.ui.IndexedContent

object GraphFlowUi {
    @Composable
    fun renderGraphFlow(
        graph: DwGraph,
        flow: GroupPickerState,
    ) {
        val context = LocalContext.current
        val showGroupPicker = remember { mutableStateOf(false) }
        // Rebuilt only when graph changes, so the observer survives recomposition for the same
        // graph.
        val groupsState = produceState<List<TelegramGroupRow>?>(null, graph) {
            value = graph.inbox.groupRows()
        }.value
        val pickCount = flow.pickCount.value
        // The State wrapper keeps one identity across recompositions, so the scheduler below is
        // not rebuilt when groupsState changes, yet still reads the latest value.
        val picked = rememberUpdatedState(groupsState)
        val scheduler = remember(flow, picked, context) {
            GroupPickerEffect(flow, context, picked, showGroupPicker)
        }
        // pickCount is read during composition, so each change restarts this effect and cancels
        // the previous run.
        LaunchedEffect(pickCount, scheduler)

        val selectedGroup = flow.selectedGroup.value
        // The call screen and its effect exist only while a group is selected; a new selection
        // restarts the effect.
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
                // The group list (ForwardScreenLambda's group branch, which can't be built): a header
                // and one button a group, scrolling past 320 dp; a null list shows only the header.
                text = {
                    Column(Modifier.heightIn(max = 320.dp).verticalScroll(rememberScrollState())) {
                        Text("Which group?", Modifier.padding(bottom = 4.dp), fontSize = 13.sp)
                        for (group in picked.value.orEmpty()) {
                            val onClick = remember(flow, group) { ClickActions(15, flow, group, showGroupPicker) }
                            TextButton(onClick, Modifier.fillMaxWidth()) { ActionContent(group, 3)(this) }
                        }
                    }
                },
            )
        }
    }

    @Composable
    fun rememberGraphFlow(graph: DwGraph): GroupPickerState {
        // Remembered so callers get the same state object on every recomposition.
        val flow = remember { GroupPickerState() }
        renderGraphFlow(graph, flow)
        return flow
    }

    /**
     * The forward dialog (ForwardScreenLambda's forward branch, which can't be built) for the message
     * the chat screen's menu put in [GroupPickerState.forwarding], from the open chat [fromChatId]:
     * the other chats load ([ChatRepository.start]), a tap forwards to one, and the dialog closes a
     * moment after it is done ([DelayedDismissAction]).
     */
    @Composable
    fun renderForward(graph: DwGraph, flow: GroupPickerState, fromChatId: Long) {
        val message = flow.forwarding.value ?: return
        val forwarder = graph.inbox.forwarder
        val colors = AppTheme.colors
        val current = forwarder.state.collectAsState().value
        val state = remember { mutableStateOf<TargetState?>(null) }
        state.value = current
        val dismiss = { flow.forwarding.value = null }
        LaunchedEffect(fromChatId, message.messageId) { forwarder.start(fromChatId, message.messageId) }
        LaunchedEffect(current) { DelayedDismissAction(dismiss, state).invoke() }
        AlertDialog(
            onDismissRequest = dismiss,
            confirmButton = {},
            dismissButton = { TextButton(onClick = dismiss) { Text("Close") } },
            title = { Text("Forward") },
            text = {
                when (current) {
                    LoadingState -> forwardStatus("Loading your Telegram chats…")
                    is SendingState -> forwardStatus("Forwarding to " + current.toTitle + "…")
                    is DoneState -> Text("Forwarded to " + current.toTitle + ".", fontSize = 14.sp)
                    is ReadyState -> Column {
                        // The error text is drawn above the list; a failed load shows only it.
                        if (current.errorReason != null) {
                            Text(getErrorMessage(current.errorReason), color = colors.error, fontSize = 12.sp)
                        }
                        if (current.targets.isEmpty()) {
                            if (current.errorReason == null) Text("No Telegram chats to forward to.", fontSize = 13.sp)
                        } else {
                            Column(Modifier.heightIn(max = 320.dp).verticalScroll(rememberScrollState())) {
                                for (target in current.targets.filterIsInstance<TelegramForwardTarget>()) {
                                    TextButton({ forwarder.forwardTo(target) }, Modifier.fillMaxWidth()) {
                                        Text(target.title, Modifier.weight(1f), fontSize = 14.sp)
                                        val label = target.kind.label
                                        if (label != null) {
                                            Spacer(Modifier.width(8.dp))
                                            Text(label, color = colors.muted, fontSize = 11.sp)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            },
        )
    }

    /** A status line with a spinner in the accent colour, as ForwarderDialogs.showStatusText. */
    @Composable
    private fun forwardStatus(text: String) {
        val colors = AppTheme.colors
        Row(verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = colors.primary)
            Spacer(Modifier.width(12.dp))
            Text(text, color = colors.onSurfaceVariant, fontSize = 13.sp)
        }
    }
}
