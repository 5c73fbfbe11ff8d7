/*
 * Shows a dialog that forwards one message through a ChatRepository and reports progress from the
 * repository's state flow. Opening the dialog starts the forward for the given chat and message,
 * and every new state redraws the dialog body with a status line. A delivered state closes the
 * dialog on its own after a short pause. The Close button and dismissal outside the dialog call
 * the same onDismiss callback.
 */
package app.chat.ui2

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.telegram.ChatRepository
import app.ui.AppTheme
import app.telegram.TargetState

/**
 * Draws a small spinner in the primary colour with a muted caption beside it, vertically centred;
 * the progress states of the forward dialog use it.
 */
@Composable
fun showStatusText(text: String) {
    val colors = AppTheme.colors
    Row(verticalAlignment = Alignment.CenterVertically) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = colors.primary)
        Spacer(Modifier.width(12.dp))
        Text(text, color = colors.onSurfaceVariant, fontSize = 13.sp)
    }
}

@Composable
fun showForwarderDialog(forwarder: ChatRepository, chatId: Long, messageId: Long, onDismiss: () -> Unit) {
    val colors = AppTheme.colors
    // Collecting the repository's state flow makes every new state recompose the dialog, so the
    // body and the auto-close effect below always see the latest target.
    val state by forwarder.state.collectAsState()
    // Keyed on the chat and message ids, so the forward starts once when the dialog enters
    // composition and runs again only if either id changes.
    LaunchedEffect(chatId, messageId) { forwarder.forwardMessageToG(chatId, messageId) }
    // Restarts on each state change; when the target is Delivered it waits 600 ms and then
    // dismisses. If the state changes during that wait, the coroutine is cancelled and the dismiss
    // does not happen.
    LaunchedEffect(state) {
        if (state.target is TargetState.Delivered) {
            kotlinx.coroutines.delay(600); onDismiss()
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("Close") } },
        title = { Text("Forward") },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Binding the target to t smart-casts it, so the Failed branch can read its
                // reason. Every other branch shows fixed text.
                when (val t = state.target) {
                    is TargetState.Delivered -> Text("Added to G", color = colors.onSurface, fontSize = 16.sp)
                    is TargetState.Failed -> Text(t.reason, color = colors.error, fontSize = 13.sp, textAlign = TextAlign.Center)
                    is TargetState.Preparing -> showStatusText("Preparing to add…")
                    is TargetState.FetchingMedia -> showStatusText("Downloading the video…")
                    is TargetState.Idle -> Text("Forward", color = colors.onSurface, fontSize = 16.sp)
                }
            }
        },
    )
}
