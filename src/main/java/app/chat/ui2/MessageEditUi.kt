/*
 * Builds the message actions dialog and the full-width buttons for its entries, and maps
 * edit-refusal codes to user text. showMessageActions loads a name for the chat in the background
 * into local state that the dialog body reads. The body therefore first renders with null and
 * updates when the load finishes.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.account.ActionHolder
import app.account.MessageActionsSingletons
import app.account.SupertalkNameLoader
import chat.model.ChatMessage2
import app.ui.ContentLambda2
import app.ui.ScreenLambda

object MessageEditUi {
    /**
     * Any code other than the three listed gets the generic sentence, so an unknown code still
     * shows readable text.
     */
    fun editBlockedReason(reason: String): String = when (reason) {
        "not_mine" -> "You can only edit messages you sent."
        "not_text" -> "Only text messages can be edited."
        "edit_window" -> "SuperTelegram won't let you edit that now."
        else -> "That message can't be edited here."
    }

    @Composable
    fun showMessageActions(
        msg: ChatMessage2?,
        isGroup: Boolean,
        chatId: Long?,
        loadSupertalkName: suspend (Long) -> String?,
        onSearch: () -> Unit,
        onForward: (String) -> Unit,
        onEdit: (String) -> Unit,
        onDelete: (String) -> Unit,
        onGroupCall: () -> Unit,
        onSecretChat: () -> Unit,
        onBot: () -> Unit,
        onLinkSupertalk: () -> Unit,
        onUnlink: () -> Unit,
        onDismiss: () -> Unit,
    ) {
        val supertalkName = remember { mutableStateOf<String?>(null) }
        // Rebuilt when chatId or the loader function changes, so a different chat gets a fresh
        // loader that writes into the same supertalkName state.
        val state = remember(chatId, loadSupertalkName) {
            SupertalkNameLoader(chatId, loadSupertalkName, supertalkName, null)
        }
        // Keyed on chatId, so the load reruns when the chat changes; a new loader instance alone
        // does not restart it.
        LaunchedEffect(chatId, state)

        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = MessageActionsSingletons.confirmButton,
            dismissButton = ScreenLambda(onDismiss, 6) as @Composable () -> Unit,
            title = MessageActionsSingletons.title,
            text = ActionHolder(onDismiss, onSearch, msg, onForward, isGroup, onEdit, onDelete, onGroupCall, onSecretChat, onBot, onLinkSupertalk, onUnlink, supertalkName),
        )
    }

    @Composable
    fun renderActionItem(
        icon: ImageVector,
        label: String,
        selected: Boolean,
        onClick: () -> Unit,
    ) {
        // The button is always enabled and stretches to the parent's width.
        Button(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = true,
            content = ContentLambda2(icon, 5, label) as @Composable RowScope.() -> Unit,
        )
    }
}
