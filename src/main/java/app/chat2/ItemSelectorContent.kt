/*
 * Draws a full-width selection bar with a cancel button on the left, a count label filling the
 * middle and a round blue send button on the right. The caller owns all state: the bar only
 * reports taps through onCancel and onAction and shows whatever selectedCount it receives, zero
 * included.
 */
package app.chat2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

@Composable
internal fun ItemSelectorContent(onCancel: () -> Unit, selectedCount: Int, colors: AppColors, onAction: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Cancel is a standard Material button that holds only a close icon.
        Button(onClick = onCancel) {
            // A null content description gives the icon no spoken label of its own.
            Icon(imageVector = Icons.Default.Close, contentDescription = null)
        }
        // weight(1f) makes the label take all the space between the two buttons, which pushes the
        // action button to the trailing edge; a count of 3 renders as "3 selected".
        Text(
            text = "$selectedCount selected",
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
            color = colors.textPrimary,
            fontSize = 13.sp
        )
        // Round action button on the right of the selection bar.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(TELEGRAM_BLUE)
                .clickable(onClick = onAction)
                .semantics { role = Role.Button },
            contentAlignment = Alignment.Center
        ) {
            // The white tint keeps the icon visible on the blue circle, and the AutoMirrored icon
            // flips in right-to-left layouts.
            Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = null, tint = Color.White)
        }
    }
}
