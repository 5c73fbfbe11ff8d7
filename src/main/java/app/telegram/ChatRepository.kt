/*
 * Holds the state of forwarding one message to another chat through the injected TDLib client
 * function. Chat targets are loaded by loadChats and published through uiState, which readers
 * observe as state. start launches a job on scope, while forwardTo needs a pending forward in sink
 * and a ReadyState in uiState, switches to SendingState and launches the forward job. sink and
 * generation are read under this object's monitor, so concurrent jobs see consistent values.
 */
package app.telegram

import app.chat2.CacheWriteJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import o5.c_2
import org.drinkless.tdlib.TdApi

class ChatRepository(
    @JvmField val scope: c_2,
    val client: suspend (TdApi.Function<*>) -> TdApi.Object,
) {

    /** The message being forwarded, with the generation its targets load under. */
    @JvmField
    var sink: PendingForward? = null
    /**
     * Starts as LoadingState; jobs write it directly and callers observe it through state.
     */
    @JvmField
    val uiState = MutableStateFlow<TargetState>(LoadingState)
    val state: StateFlow<TargetState> = uiState.asStateFlow()

    /**
     * LoadChatsJob compares its own generation with this value and drops its result when they
     * differ.
     */
    @JvmField
    internal var generation = 0

    /**
     * Never returns an error as an exception for the first request: a thrown failure gives reason
     * "network", a TDLib Error gives "td_" plus its code, and any other reply gives
     * "tdlib_silent", all with an empty list.
     */
    suspend fun loadChats(excludedId: Long): TargetState {
        val response = runCatching { client(TdApi.GetChats(null, 100)) }
            .getOrElse { return ReadyState(emptyList(), "network") }
        val chatIds = (response as? TdApi.Chats)?.chatIds
            ?: return ReadyState(
                emptyList(),
                if (response is TdApi.Error) "td_${response.code}" else "tdlib_silent",
            )
        // Fetches every chat in parallel except excludedId; a reply that is not a Chat becomes
        // null, but an exception from any request cancels the rest and leaves loadChats.
        val chats: List<TdApi.Chat?> = coroutineScope {
            chatIds.filter { it != excludedId }
                .map { id -> async { client(TdApi.GetChat(id)) as? TdApi.Chat } }
                .awaitAll()
        }
        val targets = chats.mapNotNull { chat ->
            if (chat == null) return@mapNotNull null
            // Chat types other than private, basic group and supergroup give null and are dropped.
            val kind = when (val type = chat.type) {
                is TdApi.ChatTypePrivate -> ChatTypeLabel.PRIVATE
                is TdApi.ChatTypeBasicGroup -> ChatTypeLabel.GROUP
                is TdApi.ChatTypeSupergroup ->
                    if (type.isChannel) ChatTypeLabel.CHANNEL else ChatTypeLabel.GROUP
                else -> null
            } ?: return@mapNotNull null
            val title = chat.title.takeIf { !it.isBlank() } ?: "SuperTelegram chat"
            TelegramForwardTarget(chat.id, title, kind)
        }
        // A null errorReason marks a successful load, even when the list is empty.
        return ReadyState(targets.sortedWith(DisplayNameComparator(0)), null)
    }

    /**
     * Starts forwarding [messageId] of [fromChatId]: a new generation, and the targets (every chat
     * but [fromChatId]) load again ([CacheWriteJob]).
     */
    fun start(fromChatId: Long, messageId: Long) {
        @Suppress("UNCHECKED_CAST")
        scope.launch(block = CacheWriteJob(this, fromChatId, messageId, null) as suspend CoroutineScope.() -> Unit)
    }

    /** Forwards the pending message to [target] ([ForwardMessagesJob]); only from a ready list. */
    fun forwardTo(target: TelegramForwardTarget) {
        // Nothing happens when no forward is pending or the list is not ready.
        val pending = synchronized(this) { sink } ?: return
        val ready = uiState.value as? ReadyState ?: return
        uiState.value = SendingState(target.title)
        scope.launch { ForwardMessagesJob(pending, this@ChatRepository, target, ready).run() }
    }
}
