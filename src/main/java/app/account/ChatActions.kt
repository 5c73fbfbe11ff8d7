/*
 * Renders a chat's action menu as a vertical column of items followed by a Profile button. Every
 * click handler calls onDismiss before its own callback, so the menu closes first. The items
 * depend on forwardTarget: when a message is present the menu offers Forward, an optional Edit and
 * Delete for it, and otherwise it offers Group call. The Search, secret chat and bot items always
 * appear. linkedChannel decides whether a linked caption and a Linked button are added.
 */
package app.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ui2.SearchIcons
import app.chat.ui2.ForwardIcons
import app.chat.ui2.DeleteIcons
import app.chat.ui2.GroupCallIcons
import app.chat.ui2.SmartToyIcons
import chat.model.ChatMessage2
import app.chat.ui2.MessageEditUi.renderActionItem

class ChatActions(
    val onDismiss: () -> Unit,
    val onQueryChange: () -> Unit,
    val forwardTarget: ChatMessage2?,
    val onForward: (ChatMessage2) -> Unit,
    val canEdit: Boolean,
    val onEdit: (ChatMessage2) -> Unit,
    val onDelete: (ChatMessage2) -> Unit,
    val onGroupCall: () -> Unit,
    val onStartSecretChat: () -> Unit,
    val onBotClick: () -> Unit,
    val onTitleClick: () -> Unit,
    val onLinkedClick: () -> Unit,
    val linkedChannel: MutableState<String?>
) {
    /**
     * Because linkedChannel is read during composition, setting its value recomposes this menu and
     * shows or hides the linked section.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            renderActionItem(
                icon = SearchIcons.getSearch(),
                label = "Search",
                selected = false,
                onClick = { onDismiss(); onQueryChange() }
            )
            // The local copy is non-null inside the branch, so the Forward, Edit and Delete
            // lambdas all receive the same message that chose this layout.
            val m = forwardTarget
            if (m != null) {
                renderActionItem(
                    icon = ForwardIcons.getForward(),
                    label = "Forward",
                    selected = false,
                    onClick = { onDismiss(); onForward(m) }
                )
                // Edit needs both a target message and canEdit; with canEdit false the list goes
                // straight from Forward to Delete.
                if (canEdit) {
                    renderActionItem(
                        icon = Icons.Filled.Edit,
                        label = "Edit",
                        selected = false,
                        onClick = { onDismiss(); onEdit(m) }
                    )
                }
                renderActionItem(
                    icon = DeleteIcons.getDelete(),
                    label = "Delete",
                    selected = false,
                    onClick = { onDismiss(); onDelete(m) }
                )
            } else {
                // With no target message, Group call takes the place of the three message actions.
                renderActionItem(
                    icon = GroupCallIcons.getGroupCall(),
                    label = "Group call",
                    selected = false,
                    onClick = { onDismiss(); onGroupCall() }
                )
            }
            // From here on the items are shown in both branches.
            renderActionItem(
                icon = Icons.Filled.Lock,
                label = "Start secret chat",
                selected = false,
                onClick = { onDismiss(); onStartSecretChat() }
            )
            renderActionItem(
                icon = SmartToyIcons.getSmartToy(),
                label = "Bot\u2026",
                selected = false,
                onClick = { onDismiss(); onBotClick() }
            )
            Spacer(Modifier.height(10.dp))
            // The caption interpolates the current channel string. This check and the one below
            // read the same state, so the caption and the Linked button appear or vanish together.
            if (linkedChannel.value != null) {
                Text("Linked to ${linkedChannel.value} on SuperTalk.",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.height(6.dp))
            }
            // Profile is always shown, spans the full width and routes to onTitleClick.
            Button(
                onClick = { onDismiss(); onTitleClick() },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Profile")
            }
            if (linkedChannel.value != null) {
                Spacer(Modifier.height(6.dp))
                // The Linked button sits below Profile, with a 6 dp gap that exists only when the
                // button does.
                OutlinedButton(
                    onClick = { onDismiss(); onLinkedClick() },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Linked") }
            }
        }
    }
}
