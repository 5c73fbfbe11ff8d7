/*
 * Draws an error message in a theme-coloured Surface row with a Dismiss button beside it. The
 * caller keeps the message and decides what dismissing does.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chat.theme.AppTheme

// Error line with a dismiss action.
@Composable
fun PhotoError(error: String, onDismiss: () -> Unit) {
    // Surface and text colours come from AppTheme, so the banner follows the app's theme.
    val colors = AppTheme.colors
    Surface(
        color = colors.surface
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(text = error, color = colors.text)
            TextButton(onClick = onDismiss) { Text("Dismiss") }
        }
    }
}
