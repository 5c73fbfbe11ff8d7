package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.ui.renderContent

/** Button labels of the lowered rows, as plain (scope, composer, changed) functions. */
object EventKeys {
    /** The trailing button of a searched chat's row ([app.ui.ForwardScreenLambda] branch 5), which goes back to the results. */
    val rowButtonContent: Function3<RowScope, Composer, Int, Unit> = object : Function3<RowScope, Composer, Int, Unit> {
        override fun invoke(scope: RowScope, composer: Composer, changed: Int) = composer.renderContent { Text("Change") }
    }
}
