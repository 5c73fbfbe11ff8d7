/*
 * Shows the delete-message confirmation as an AlertDialog: its title and confirm button are shared
 * singletons, while its dismiss button and body are built on each call from the flags and
 * callbacks.
 */
package app.chat.ui2

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import app.chat2.ActionSection
import app.chat2.DeleteDialogSingletons
import app.ui.DismissContent
import app.ui.lazy.AppTheme

object DeleteMessageUi {
    @Composable
    fun showDeleteDialog(
        isDm: Boolean,
        isMine: Boolean,
        deleteReason: String?,
        onDeleteForMe: () -> Unit,
        onDeleteForEveryone: () -> Unit,
        onDismiss: () -> Unit,
    ) {
        // Theme colors are read here, during composition, and handed to the body.
        val colors = AppTheme.current()
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = DeleteDialogSingletons.confirmButton,
            dismissButton = DismissContent(onDismiss, isMine),
            title = DeleteDialogSingletons.title,
            text = ActionSection(isMine, onDeleteForMe, isDm, onDeleteForEveryone, colors, deleteReason) as @Composable () -> Unit,
        )
    }
}
