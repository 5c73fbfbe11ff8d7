package app.ui

import app.account.ButtonContent
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** A dialog's Cancel button, disabled while [busy]. */
fun DismissContent(onDismiss: () -> Unit, busy: Boolean): @Composable () -> Unit = {
    TextButton(onClick = onDismiss, enabled = !busy) { ButtonContent.CancelDialogButton(this) }
}
