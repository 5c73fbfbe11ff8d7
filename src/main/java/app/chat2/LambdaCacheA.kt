package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.ui.ScreenContents

/** The label of the button that clears a bot chat's error (the bot screen's alert confirms with OK). */
object LambdaCacheA {
    @JvmField
    val lambdaTitle: @Composable RowScope.() -> Unit = ScreenContents.actionLabel
}
