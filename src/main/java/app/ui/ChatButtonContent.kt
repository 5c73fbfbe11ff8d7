/*
 * Builds button content lambdas that capture their arguments, so each call returns content bound
 * to one peer and one color scheme. DeleteHistoryButton places an error-colored delete icon, an 8
 * dp gap and a label naming the peer in a row. OrderedListButton stacks the peer's label above an
 * optional @username line.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ui2.DeleteIcons
import app.theme.AppColors
import chat.model.ContactEntry

/**
 * The icon has a null contentDescription, so accessibility services read the label, which appends
 * peer.displayLabel directly to the fixed prefix.
 */
fun DeleteHistoryButton(colorScheme: AppColors, peer: ContactEntry): @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = DeleteIcons.getDelete(),
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = colorScheme.error
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text("Delete chat history with " + peer.displayLabel)
}

fun OrderedListButton(peer: ContactEntry, colorScheme: AppColors): @Composable RowScope.() -> Unit = {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(peer.displayLabel, fontSize = 14.sp)
        // The second line appears only when displayName is non-null, and it then prints username,
        // not displayName, in the secondary color at 12 sp.
        if (peer.displayName != null)
            Text("@" + peer.username, color = colorScheme.textSecondary, fontSize = 12.sp)
    }
}
