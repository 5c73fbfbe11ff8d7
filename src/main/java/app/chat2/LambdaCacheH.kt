package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The button label of [app.ui.ScreenLambda] kind 3: leaving the screen. */
object LambdaCacheH {
    val lambdaLeft: @Composable RowScope.() -> Unit = { Text("Leave") }
}
