package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.chat.ui.loadEarlierMessages
import app.chat.ui.setFlag
import app.data.Config
import chat.model.ChatMessage2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The earlier-messages notice's tap (PanelContent kind 0), as the room screen's: loads one earlier
 * page while [loading] holds true, so taps during a load start no second one.
 */
@Suppress("UNCHECKED_CAST")
class LoadEarlierHandler(
    val scope: CoroutineScope,
    val loading: MutableState<Boolean>,
    val repository: Config,
    val roomId: String,
    val messages: SnapshotStateList<ChatMessage2>,
    val loadError: MutableState<*>,
    val reachedStart: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            setFlag(loading, true)
            loadEarlierMessages(repository, roomId, messages, loadError as MutableState<Boolean>, reachedStart as MutableState<Boolean>)
            setFlag(loading, false)
        }
    }
}
