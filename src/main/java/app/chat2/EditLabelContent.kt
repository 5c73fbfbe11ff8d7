package app.chat2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Icon content: [kind] 0 = accent icon centred in a 56 dp box, 1 = plain white icon,
 * otherwise a white icon centred in the whole available space.
 */
internal fun editLabelContent(
    kind: Int,
    content: ImageVector,
    label: String,
): @Composable () -> Unit = {
    when (kind) {
        // Kind 0 gives the 26 dp icon a fixed 56 dp box, so its size does not depend on the
        // parent.
        0 -> {
            Box(Modifier.size(56.dp), contentAlignment = Alignment.Center) {
                Icon(content, label, Modifier.size(26.dp), tint = IconAccent)
            }
        }
        1 -> {
            // No size modifier here, so the icon keeps Icon's default size.
            Icon(content, label, tint = Color.White)
        }
        else -> {
            // Fills the parent so the icon sits at its centre whatever space is given.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Icon(content, label, Modifier.size(26.dp), tint = Color.White)
            }
        }
    }
}
