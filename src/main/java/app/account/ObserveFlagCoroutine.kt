/*
 * Raises flag on the first inbox status emission, but only if other was not InboxLoaded when
 * collection began. Later emissions never touch flag.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.DwGraph
import app.inbox.InboxLoaded
import kotlinx.coroutines.CoroutineScope

class ObserveFlagCoroutine(
    private val repo: DwGraph,
    private val other: MutableState<Any>,
    private val flag: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        var f = other.value is InboxLoaded
        repo.inbox.authStateFlow.collect {
            if (!f) flag.value = true
            f = true
        }
    }
}
