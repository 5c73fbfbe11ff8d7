package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/** The Leave label: [app.ui.ScreenLambda] kind 3, the channel screen's leave button and the chat list's leave dialogs. */
object LambdaCacheH {
    @JvmField
    val lambdaLeft: @Composable RowScope.() -> Unit = { ActionButtons.LeaveText(this, currentComposer, 0) }
}
