/*
 * Draws a secret chat's messages and its input row. MessageBubbleBody lays out one bubble: the
 * sender on others' messages, a Play button when the message has a media note, and the text.
 * MessageInputRow edits a text state the caller owns and sends the trimmed text.
 * SecretChatMessageItem decides whether a message is this account's, then hands it to
 * VoiceMessageBubble with a play handler that does nothing.
 */
package app.chat2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.Message2
import app.telegram.SecretChatManager
import app.theme.SecretColors

/** A secret chat message's bubble content: the sender (others' messages), the text, and Play for a voice note. */
@Composable
internal fun MessageBubbleBody(isMine: Boolean, message: Message2, colors: SecretColors, onPlayPause: (Message2, Boolean) -> Unit) {
    Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
        if (!isMine) Text(message.senderName, color = colors.textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (message.mediaNote != null) {
                // A tap passes the message and true to onPlayPause.
                IconButton(onClick = { onPlayPause(message, true) }) {
                    Icon(Icons.Filled.PlayArrow, contentDescription = "Play", tint = colors.textPrimary)
                }
            }
            // A null body shows as an empty string, so a voice note without text still gets its
            // row.
            Text(message.body.orEmpty(), color = colors.textPrimary, fontSize = 15.sp)
        }
    }
}

/** The secret chat's input: a text field whose Send hands the trimmed text to [onSend] and clears it. */
@Composable
internal fun MessageInputRow(colors: SecretColors, onSend: (String) -> Unit, text: MutableState<String>) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // The text lives in the caller's MutableState, so the caller keeps it across
        // recompositions and can read or reset it.
        TextField(
            value = text.value,
            onValueChange = { text.value = it },
            modifier = Modifier.weight(1f),
            placeholder = { Text("Secret message", color = colors.textSecondary) },
        )
        // The button is disabled while the text is blank, so onSend never gets an empty string
        // after trimming.
        IconButton(
            onClick = {
                onSend(text.value.trim())
                text.value = ""
            },
            enabled = text.value.isNotBlank(),
        ) {
            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send")
        }
    }
}

/** One message of the open secret chat: own messages (this account's) on the right. */
@Composable
internal fun SecretChatMessageItem(message: Message2, secret: SecretChatManager) {
    // Both a sender id and a matching identity are needed. Sender 42 is "mine" only when
    // myIdentity is "uid42". A null state means not mine.
    val mine = message.senderUserId != null && secret.state.value?.myIdentity == "uid${message.senderUserId}"
    // The play/pause callback ignores both of its arguments.
    VoiceMessageBubble(message, mine) { _, _ -> }
}
