/*
 * Wraps one untyped value and a kind code as a composable that takes one argument, so a single
 * class can fill several slots: any composable, a plain label, a tappable group-call row, or a
 * group title. The kind decides how the value is cast and drawn.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.GroupPickerState
import app.telegram.TelegramGroupRow
import icons.TrailingIcon

// Content selected by kind: 0 item slot, 1 button label, 2 group call row, else group row title.
class ActionContent(private val value: Any?, private val kind: Int) : @Composable (Any) -> Unit {
    /**
     * The scope argument is never read, so the output depends only on value and kind.
     */
    @Composable
    override fun invoke(scope: Any) {
        // The kind must match the value's real type. Each branch casts with as, so a mismatch
        // throws ClassCastException during composition.
        when (kind) {
            0 -> (value as @Composable () -> Unit).invoke()
            1 -> Text(value as String)
            2 -> {
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                val state = value as GroupPickerState
                // Because clickable comes before padding, the padded area also responds to taps,
                // and a tap calls startGroupCall on the state.
                Row(
                    Modifier.fillMaxWidth()
                        .clickable { state.startGroupCall() }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    Arrangement.Start,
                    Alignment.CenterVertically
                ) {
                    // weight(1f) gives the label all leftover width, which pushes the icon to the
                    // right edge.
                    Text("Group call", Modifier.weight(1f), fontSize = 15.sp)
                    Icon(TrailingIcon.get(), null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            else -> {
                val str = (value as TelegramGroupRow).title
                Text(str, fontSize = 15.sp)
            }
        }
    }
}
