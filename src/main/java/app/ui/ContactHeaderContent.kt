/*
 * Builds the chat header as a composable lambda, so callers can pass it as a slot and render it
 * later. It lays out a full-width row: a back button, a weighted middle section and optional
 * trailing content. The middle section holds the avatar and the title with its status line. The
 * middle section takes taps only when onHeaderClick is non-null. The status line depends on the
 * platform: Telegram contacts get a fixed label, and every other source shows a presence dot with
 * text driven by the online flag.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ui.OnlineIndicator
import app.avatar.InitialsAvatar
import app.result.AppColors
import chat.model.ContactSource

/** Header row: back button, avatar, name and platform or presence line, optional trailing content. */
fun contactHeaderContent(
    applyStatusBarsPadding: Boolean,
    onBack: () -> Unit,
    onHeaderClick: (() -> Unit)?,
    trailing: (@Composable () -> Unit)?,
    contact: AppColors,
    leading: (@Composable () -> Unit)?,
    title: String,
    subtitle: String?,
    caption: String?,
    platform: ContactSource,
    online: Boolean,
): @Composable () -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth()
            .then(if (applyStatusBarsPadding) Modifier.statusBarsPadding() else Modifier)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = contact.primaryText)
        }
        // weight(1f) lets this section take the leftover width, so the trailing content stays at
        // the end. When onHeaderClick is null, the clickable is disabled and taps do nothing.
        Row(
            modifier = Modifier.weight(1f).clickable(enabled = onHeaderClick != null) { onHeaderClick?.invoke() },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Custom leading content replaces the default initials avatar.
            if (leading != null) {
                leading()
            } else {
                // The third argument is the caption, or the title when the caption is null. The
                // avatar is 36dp with 14sp text.
                InitialsAvatar(title, subtitle, caption ?: title, 36.dp, 14.sp)
            }
            Spacer(Modifier.width(10.dp))
            // This weight limits the column to the space left after the avatar, so a long title
            // ellipsizes on one line instead of pushing the row.
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    color = contact.primaryText,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Only ContactSource.TELEGRAM shows the static label; every other source falls to
                // the presence branch.
                if (platform == ContactSource.TELEGRAM) {
                    Text("Telegram", color = contact.secondaryText, fontSize = 11.sp)
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OnlineIndicator(online, null)
                        Spacer(Modifier.width(5.dp))
                        // The caller supplies the online flag; the five-minute wording is fixed
                        // text and is not computed here.
                        Text(if (online) "online in the last 5 minutes" else "offline", color = contact.secondaryText, fontSize = 11.sp)
                    }
                }
            }
        }
        // Trailing content is drawn after the weighted section; when it is null, nothing is drawn.
        trailing?.invoke()
    }
}
