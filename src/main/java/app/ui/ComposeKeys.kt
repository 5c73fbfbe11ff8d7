package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/** Button labels of [ForwardScreenLambda]'s rows, as plain (scope, composer, changed) functions. */
object ComposeKeys {
    /** The label of an event row's button (branch 0), which hands the event on. */
    val actionButtonContent: Function3<RowScope, Composer, Int, Unit> = object : Function3<RowScope, Composer, Int, Unit> {
        override fun invoke(scope: RowScope, composer: Composer, changed: Int) = composer.renderContent { Text("Open") }
    }
}
