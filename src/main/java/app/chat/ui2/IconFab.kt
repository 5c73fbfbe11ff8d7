/*
 * Wraps a Material floating action button around a single icon and passes the click handler and
 * modifier straight through.
 */
package app.chat.ui2

import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/** A floating action button showing [icon], described as [contentDescription]. */
@Composable
fun IconFab(icon: ImageVector, contentDescription: String, onClick: () -> Unit, modifier: Modifier) {
    FloatingActionButton(onClick = onClick, modifier = modifier) {
        // The description is the text accessibility services read for the icon.
        Icon(icon, contentDescription = contentDescription)
    }
}
