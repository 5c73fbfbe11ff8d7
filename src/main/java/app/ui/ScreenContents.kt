package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button labels of [ScreenLambda] kinds 0 and 1. */
object ScreenContents {
    val closeLabel: @Composable RowScope.() -> Unit = { Text("Close") }
    val actionLabel: @Composable RowScope.() -> Unit = { Text("OK") }
}
