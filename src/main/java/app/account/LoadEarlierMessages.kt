package app.account

import androidx.compose.runtime.MutableState
import app.contacts.DwGraph
import kotlinx.coroutines.CoroutineScope

/** How many more messages one tap on "Load earlier messages" asks for. */
const val OLDER_PAGE = 50

/**
 * The TDLib chat's "Load earlier messages": widens the history by [OLDER_PAGE] messages (the screen
 * and its sync job read [countState]) and sets [reachedEnd] once the chat holds no more than that;
 * a failed count leaves a status text. [loadingOlder] is set while it runs.
 */
class LoadEarlierMessages(
    private val graph: DwGraph,
    private val loadingOlder: MutableState<Boolean>,
    private val chatIdState: MutableState<Long>,
    private val countState: MutableState<Int>,
    private val reachedEnd: MutableState<Boolean>,
    private val statusText: MutableState<String?>,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val chatId = chatIdState.value
        loadingOlder.value = true
        try {
            val total = graph.telegram.chatHelper.historySize(chatId)
            if (total == null) {
                statusText.value = "Couldn't reach Telegram \u2014 try again."
                return
            }
            statusText.value = null
            val count = countState.value + OLDER_PAGE
            countState.value = count
            graph.telegram.chatLoader.loadHistory(chatId, count)
            reachedEnd.value = total <= count
        } finally {
            loadingOlder.value = false
        }
    }
}
