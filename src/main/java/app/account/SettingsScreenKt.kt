/*
 * Draws the settings screen: a title, a tappable profile header, a Calls row, an import-history
 * row and a Log out row. Tapping the header swaps the whole screen for the details view. The Log
 * out row only opens a confirmation dialog, and its confirm button logs out through
 * GraphWaitThenRun and then calls onChanged. A session refresh starts once when the screen enters
 * composition.
 */
package app.account

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.contacts.AppGraph
import app.telegram.ReadyInfo
import app.ui.DetailsScreen
import kotlinx.coroutines.launch

/**
 * Tint for unselected row icons; a selected row uses the theme's primary colour instead.
 */
private val cardColor = Color(0xFF3390EC)

@Composable
internal fun ProfileHeader(p: ReadyInfo) {
    val c = AppTheme.colors
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = c.card,
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(text = p.displayName, color = c.onSurface)
            // A null username shows as an empty second line.
            Text(
                text = p.username ?: "",
            )
        }
    }
}

@Composable
fun SettingsRow(
    item: ImageVector,
    text: String,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    val c = AppTheme.colors
    // clip comes before clickable so the touch ripple follows the rounded corners; padding comes
    // after it so the padded area also takes taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .clickable(
                onClick = onClick,
            )
            .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No content description, because the Text beside the icon already names the row.
        Icon(
            imageVector = item,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = if (selected) c.primary else cardColor,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = text,
            color = if (selected) c.primary else c.onSurface,
            fontSize = 16.sp,
        )
    }
}

@Composable
fun SettingsScreen(
    graph: AppGraph,
    onOpenCalls: () -> Unit,
    onChanged: () -> Unit,
) {
    val c = AppTheme.colors
    val scope = rememberCoroutineScope()
    val i = graph.inbox
    // Each new profile value from the inbox triggers a recomposition of the header.
    val profile by i.profile.collectAsState()
    var showDetails by remember { mutableStateOf(false) }
    var showConfirm by remember { mutableStateOf(false) }
    // Keyed on Unit, so it runs once per entry into composition. Because it sits above the early
    // return, opening the details does not restart it. runCatching discards any failure so the
    // screen stays up.
    LaunchedEffect(Unit) {
        runCatching { graph.refreshSession() }
    }
    // The detail screen replaces the whole settings screen while open.
    if (showDetails) {
        // Registered only while the details show, so back closes them instead of leaving settings.
        BackHandler { showDetails = false }
        // The user as TDLib tells it now (UpdateUser), so a rename while the details are open shows.
        DetailsScreen(i.details.collectAsState().value, i.currentId(), { showDetails = false }, i.session)
        // Skips the dialog and the settings surface entirely while the details are open.
        return
    }
    // The dialog is composed before the surface, and closing it before launching lets it vanish at
    // once. onChanged runs only after logOutAndClose returns. The scope belongs to this screen, so
    // leaving it cancels that job.
    if (showConfirm) {
        AlertDialog(
            onDismissRequest = { showConfirm = false },
            confirmButton = {
                TextButton(onClick = {
                    showConfirm = false
                    scope.launch { GraphWaitThenRun(graph, onChanged).run() }
                }) {
                    Text(text = "Log out")
                }
            },
            dismissButton = {
                TextButton(onClick = { showConfirm = false }) {
                    Text(text = "Cancel")
                }
            },
            title = { Text(text = "Log out") },
            text = { Text(text = "Sign out of this account?") },
        )
    }
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Box(modifier = Modifier.padding(12.dp)) {
                Text(text = "Settings", color = c.onSurface)
            }
            // clickable is applied before padding, so the 12 dp margin around the header also
            // opens the details.
            Box(modifier = Modifier.clickable { showDetails = true }.padding(12.dp)) {
                ProfileHeader(profile)
            }
            SettingsRow(item = Icons.Default.Call, text = "Calls", onClick = onOpenCalls)
            ImportHistoryRow(graph)
            // Sets only the confirmation flag; nothing is logged out until the dialog is
            // confirmed.
            SettingsRow(item = Icons.Default.Settings, text = "Log out", onClick = { showConfirm = true })
        }
    }
}
