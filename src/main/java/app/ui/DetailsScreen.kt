/*
 * Collects the auth flow as state and treats any value other than ReadyInfo as signed out. That
 * flag keys an effect that calls onClose, so signing out while the screen is open closes it. A
 * null user or missing fields drop or empty their lines rather than failing.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.telegram.AuthState
import app.telegram.ReadyInfo
import app.telegram.displayName
import app.telegram.username
import app.theme.AppTheme
import kotlinx.coroutines.flow.StateFlow
import org.drinkless.tdlib.TdApi

/**
 * The signed-in Telegram user's details (name, username, phone, id), opened from the settings
 * header. It closes itself once [session] is no longer signed in.
 */
@Composable
fun DetailsScreen(user: TdApi.User?, currentId: Long, onClose: () -> Unit, session: StateFlow<AuthState>) {
    val colors = AppTheme.colors
    val signedIn = session.collectAsState().value is ReadyInfo
    // The effect runs again only when the flag changes. A screen opened while already signed out
    // closes at once.
    LaunchedEffect(signedIn) { if (!signedIn) onClose() }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        TextButton(onClick = onClose) { Text("Back") }
        // A null user still gets this line, with an empty title.
        Text(user?.let { displayName(it) } ?: "", color = colors.textPrimary, fontSize = 22.sp)
        user?.let { username(it) }?.let { Text("@$it", color = colors.textTertiary, fontSize = 14.sp) }
        // An empty phone number is skipped as if absent; otherwise "123" shows as "+123".
        user?.phoneNumber?.takeIf { it.isNotEmpty() }?.let { Text("+$it", color = colors.textTertiary, fontSize = 14.sp) }
        // The id comes from currentId, not from user, so it shows even when user is null.
        Text("ID $currentId", color = colors.textMuted, fontSize = 12.sp)
    }
}
