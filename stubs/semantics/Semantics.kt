// Readable stand-in names for androidx.compose.ui.semantics: the receiver of a semantics block and
// its contentDescription setter.
package semantics

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

typealias SemanticsScope = SemanticsPropertyReceiver

object Semantics {
    fun setLabel(scope: SemanticsPropertyReceiver, label: String) {
        scope.contentDescription = label
    }
}
