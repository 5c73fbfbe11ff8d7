package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/** The button label of [app.ui.ScreenLambda] kind 3: leaving the screen. */
object LambdaCacheH {
    val lambdaLeft: @Composable RowScope.() -> Unit = { ActionButtons.LeaveText(this, currentComposer, 0) }
}
