package app.chat2

import androidx.compose.runtime.MutableState
import app.account.renameUser
import app.contacts.AppGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A button's graph call launched in [scope]. Kind 8 (PanelContent kind 1) is the handle rename's
 * confirm: [AppGraph.renameUser] with the busy flag, the error line and the field's text, then
 * [callback] once it succeeds.
 */
@Suppress("UNCHECKED_CAST")
class DeferredAction(
    val scope: CoroutineScope,
    val graph: Any,
    val callback: () -> Unit,
    val busy: MutableState<Boolean>,
    val error: MutableState<*>,
    val input: MutableState<*>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        scope.launch { (graph as AppGraph).renameUser(callback, busy, error as MutableState<String?>, input as MutableState<String>) }
    }
}
