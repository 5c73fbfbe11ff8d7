package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/** The delete dialog's fixed parts ([app.chat.ui2.DeleteMessageUi]): no confirm button (the choices are its buttons) and the title. */
object DeleteDialogSingletons {
    val confirmButton: @Composable () -> Unit = {}
    val title: @Composable () -> Unit = { Text("Delete message?") }
}

/** The labels of the delete dialog's two choices ([ActionSection]). */
object ActionButtonContents {
    val primary: Function3<RowScope, Composer, Int, Unit> = ActionButtons.DeleteForMe
    val secondary: Function3<RowScope, Composer, Int, Unit> = ActionButtons.DeleteForEveryone
}
