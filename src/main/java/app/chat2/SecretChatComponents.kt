/*
 * Renders a secret chat screen. The screen collects the manager's state and asks it to open the
 * chat once per chatId. It then picks a body by phase: a spinner while starting; the message list
 * with an error or info strip and the input bar when active; and an error with a Retry button on
 * failure. Messages in the list are drawn by SecretChatMessageItem, while VoiceMessageBubble gives
 * a sender-aligned bubble shell around MessageBubbleBody. User actions go back to the manager
 * through send and retry. Until the state holds a value, only the top bar is shown.
 */
package app.chat2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.Message2
import app.telegram.SecretChatManager
import app.telegram.SecretChatStatus
import app.telegram.error
import app.telegram.isInfo
import app.theme.secretColors
import app.ui.SecretChatTopBar

/* ── Secret chat accent ──────────────────────────────── */

/* ── Message bubble ───────────────────────────────────── */
@Composable
fun VoiceMessageBubble(
    message: Message2,
    isMine: Boolean,
    onPlayPause: (Message2, Boolean) -> Unit
) {
    val colors = secretColors()
    // A full-width row lets the arrangement push the bubble to the end for own messages and to the
    // start for incoming ones.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (isMine) Arrangement.End else Arrangement.Start
    ) {
        // The bubble takes 78% of the row width. The bottom corner on the sender's side is cut to
        // 4dp (bottom end for own messages, bottom start for others) while the other three stay at
        // 14dp. The fill colour follows the same isMine choice.
        Surface(
            modifier = Modifier.fillMaxWidth(0.78f),
            shape = RoundedCornerShape(
                topStart = 14.dp,
                topEnd = 14.dp,
                bottomEnd = if (isMine) 4.dp else 14.dp,
                bottomStart = if (isMine) 14.dp else 4.dp
            ),
            color = if (isMine) colors.bubbleOut else colors.bubbleIn
        ) {
            // Content and playback handling go to MessageBubbleBody together with onPlayPause;
            // this composable only sets alignment, shape and colour.
            MessageBubbleBody(isMine, message, colors, onPlayPause)
        }
    }
}

/* ── Chat input toolbar ───────────────────────────────── */
@Composable
fun ChatInputBar(onTextChange: (String) -> Unit) {
    val colors = secretColors()
    // The draft lives in remembered state for as long as this bar stays in composition and is
    // handed as mutable state to MessageInputRow. Because it uses remember rather than
    // rememberSaveable, it is not kept across configuration changes.
    val text = remember { mutableStateOf("") }
    Surface(color = colors.surface) {
        MessageInputRow(colors, onTextChange, text)
    }
}

/* ── Secret chat screen ───────────────────────────────── */
@Composable
fun SecretChatScreen(
    secret: SecretChatManager,
    chatId: Long,
    onBack: () -> Unit
) {
    val colors = secretColors()
    // collectAsState subscribes to the manager's state, and each new emission recomposes the
    // screen.
    val chatState = secret.state.collectAsState()
    // Keyed on chatId, open runs when the screen enters composition and again only when chatId
    // changes, which first cancels the previous effect. Ordinary recompositions don't reopen the
    // chat.
    LaunchedEffect(chatId) {
        secret.open(chatId)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(colors.backgroundGradient))
    ) {
        Surface(color = colors.surface) {
            // The top bar gets the state holder itself rather than its value, so it reads the
            // current state on its own.
            SecretChatTopBar(onBack, secret, colors, chatState)
        }

        // Reading value once keeps every branch below working from the same snapshot of the state.
        val value = chatState.value
        if (value != null) {
            when (value.phase) {
                SecretChatStatus.STARTING -> {
                    // The spinner and caption are centred in the whole area below the top bar.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(28.dp),
                            color = accentColor
                        )
                        Spacer(Modifier.height(16.dp))
                        Text(
                            "Starting the secret chat\u2026",
                            color = colors.textSecondary,
                            fontSize = 14.sp
                        )
                    }
                }

                SecretChatStatus.ACTIVE -> {
                    val error = value.error
                    // The list state is remembered only while the ACTIVE branch is composed, so
                    // leaving that phase drops the scroll position.
                    val listState = rememberLazyListState()
                    // Keep the newest message in view (one that took the place of the oldest of a full page too)
                    LaunchedEffect(value.messages.size, value.messages.lastOrNull()?.id) {
                        // This guard is needed because lastIndex is -1 for an empty list.
                        if (value.messages.isNotEmpty()) {
                            listState.animateScrollToItem(value.messages.lastIndex)
                        }
                    }
                    // weight(1f) makes the list take the height left after the top bar, the error
                    // strip and the input bar are measured.
                    LazyColumn(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp),
                        state = listState,
                        contentPadding = PaddingValues(vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        items(value.messages) { message ->
                            SecretChatMessageItem(message, secret)
                        }
                    }

                    // The strip shows both errors and informational notes; isInfo only switches
                    // the colour between secondary text and the error colour.
                    if (error != null) {
                        Text(
                            error,
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(colors.surface, RectangleShape)
                                .padding(horizontal = 16.dp, vertical = 6.dp),
                            color = if (value.isInfo) colors.textSecondary else colors.error,
                            fontSize = 12.sp,
                            lineHeight = 16.sp
                        )
                    }

                    // The bar hands its text to secret.send when Send is tapped.
                    ChatInputBar(onTextChange = { text -> secret.send(text) })
                }

                SecretChatStatus.FAILED -> {
                    val error = value.error
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // When the state carries no error message, a fixed fallback text is shown.
                        Text(
                            error ?: "The secret chat didn't start.",
                            color = colors.textPrimary,
                            fontSize = 14.sp,
                            lineHeight = 20.sp
                        )
                        Spacer(Modifier.height(16.dp))
                        // Retry passes the same chatId the screen was opened with.
                        Button(onClick = { secret.retry(chatId) }) {
                            Text("Retry")
                        }
                    }
                }
                // The phases are ConnectionState values, which the branches above all name.
                else -> {}
            }
        }
    }
}
