package app.ui

import app.account.ButtonContent
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** A dialog's Cancel button, which closes the dialog by clearing its [open] flag. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun IndexedContent(kind: Int, open: MutableState<Boolean>): @Composable () -> Unit = {
    TextButton(onClick = { open.value = false }) {
        ButtonContent.CancelButton(this)
    }
}
