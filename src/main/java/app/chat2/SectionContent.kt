/*
 * Draws one of three screen sections chosen by index. Index 0 is a header row with an icon button
 * and the opened bot's title, index 1 is a Groups header with a trailing filled action button, and
 * any other value is a settings list with Calls and Bots rows. The onClick passed in drives the
 * leading icon button or the Calls row, while the remaining actions build handlers over the shared
 * MutableState<InboxApi>.
 */
package app.chat2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.SettingsActions
import app.account.SettingsRow
import app.chat.ui.CallsIcon
import app.chat.ui.SmartToyIcon
import app.crypto2.AppColors
import app.telegram.BotOpenedState
import app.telegram.InboxApi
import app.ui.ThemedContent

class SectionContent (private val onClick: Function0<Unit>, private val colors: AppColors, private val viewModel: MutableState<InboxApi>, private val index: Int): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (index) {
            0 -> {
                val modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp)
                Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onClick, content = ThemedContent(colors, 10))
                    // The safe cast gives null for any state other than BotOpenedState, which
                    // selects the fixed fallback title.
                    val bot = viewModel.value as? BotOpenedState
                    // Bot name with its username when known
                    val title = if (bot != null) {
                        // For example, botName "Weather" with username "wx" gives "Weather (@wx)",
                        // and a null username gives just "Weather".
                        bot.botUsername?.let { "${bot.botName} (@$it)" } ?: bot.botName
                    } else {
                        "Telegram bots"
                    }
                    Text(title, color = colors.textPrimary, fontWeight = FontWeight.SemiBold)
                }
            }
            1 -> {
                // Only this variant adds status-bar padding; StatusContent uses index 0 and
                // already pads its whole column.
                val modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 4.dp, vertical = 8.dp)
                Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onClick, content = ThemedContent(colors, 19))
                    // weight(1f) lets the titles take the leftover width, which pushes the filled
                    // button to the end of the row.
                    Column(modifier = Modifier.weight(1f)) {
                        Text("Groups", color = colors.textPrimary, fontWeight = FontWeight.SemiBold, maxLines = 1)
                        Text("Telegram", color = colors.textSecondary, fontSize = 11.sp)
                    }
                    val onAction = remember { StateActions(6, viewModel) }
                    FilledIconButton(onClick = onAction, content = ChatScreenContents.groupsButtonIcon)
                }
            }
            else -> {
            Column {
                SettingsRow(CallsIcon, "Calls", onClick = onClick)
                HorizontalDivider(Modifier.padding(start = 48.dp), color = colors.divider)
                // This unkeyed remember reuses the handler from first composition, whereas the
                // Calls row uses onClick directly.
                val onBots = remember { SettingsActions(11, viewModel) }
                SettingsRow(SmartToyIcon, "Bots", onClick = onBots)
            }
            }
        }
    }
}
