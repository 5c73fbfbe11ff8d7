// Stand-ins for the minified androidx.compose.ui.semantics names: i is the receiver that semantics
// blocks get (SemanticsConfiguration, typed by its public interface), k_2 = SemanticsModifierKt
// (a = semantics(modifier, mergeDescendants, properties)), r_2 = SemanticsPropertiesKt
// (d = contentDescription setter).
package m1

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

typealias i = SemanticsPropertyReceiver

object k_2 {
    /** The properties block comes as an untyped function of the receiver. */
    @JvmStatic fun a(modifier: Modifier, mergeDescendants: Boolean, properties: Function1<*, *>): Modifier {
        @Suppress("UNCHECKED_CAST")
        val block = properties as Function1<SemanticsPropertyReceiver, Any?>
        return modifier.semantics(mergeDescendants) { block(this) }
    }
}

object r_2 {
    @JvmStatic fun d(receiver: SemanticsPropertyReceiver, description: String) {
        receiver.contentDescription = description
    }
}
