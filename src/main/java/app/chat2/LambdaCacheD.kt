package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The red (destructive) button label of [app.ui.ScreenLambda] kind 2. */
object LambdaCacheD {
    val lambdaRed: @Composable RowScope.() -> Unit = { Text("Delete", color = MaterialTheme.colorScheme.error) }
}
