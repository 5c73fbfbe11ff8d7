/*
 * Holds two row-scoped label lambdas: a fixed "Close" text, and an OK label drawn by
 * ActionButtons.OkText with the current composer.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.chat2.ActionButtons

/** Button labels of [ScreenLambda] kinds 0 and 1. */
object ScreenContents {
    val closeLabel: @Composable RowScope.() -> Unit = { Text("Close") }
    val actionLabel: @Composable RowScope.() -> Unit = { ActionButtons.OkText(this, currentComposer, 0) }
}
