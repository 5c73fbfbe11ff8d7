package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import app.chat2.ActionButtons

/** Button labels of [ForwardScreenLambda]'s rows, as plain (scope, composer, changed) functions. */
object ComposeKeys {
    /** The label of an event row's button (branch 0), which hands the event on. */
    val actionButtonContent: Function3<RowScope, Composer, Int, Unit> = ActionButtons.OpenButton
}
