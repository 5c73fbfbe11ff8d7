/*
 * Draws one row with Back at the start and a two-line column beside it. Reading chatState.value
 * during composition recomposes the title whenever the chat state changes, and colors supply both
 * text tones.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.telegram.SecretChatManager
import app.telegram.TelegramSecretUi
import app.theme.SecretColors

/** The secret chat screen's title bar: Back, the peer's name once known, and "Secret chat". */
@Composable
fun SecretChatTopBar(
    onBack: () -> Unit,
    @Suppress("UNUSED_PARAMETER") secret: SecretChatManager,
    colors: SecretColors,
    chatState: State<TelegramSecretUi?>,
) {
    // Centring vertically lines the Back button up with the middle of the two text lines.
    Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onBack) { Text("Back") }
        Column(Modifier.padding(start = 4.dp)) {
            // Until the state holds a peer name, the title falls back to "Secret chat", so both
            // lines read the same until then.
            Text(
                chatState.value?.peerName ?: "Secret chat",
                color = colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text("Secret chat", color = colors.textSecondary, fontSize = 12.sp)
        }
    }
}
