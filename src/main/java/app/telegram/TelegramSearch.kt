package app.telegram

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.drinkless.tdlib.TdApi
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Searches Telegram chats and the messages within a chat. */
class TelegramSearch(
    val scope: CoroutineScope,
    private val client: suspend (TdApi.Function<*>) -> TdApi.Object,
) {
    /**
     * Starts with nothing loading, no errors, no hits and no selected chat.
     */
    val uiState = MutableStateFlow(
        TelegramSearchUi(false, null, emptyList(), null, false, null, emptyList()),
    )
    val uiFlow: StateFlow<TelegramSearchUi> = uiState.asStateFlow()

    val requestSeq = AtomicInteger()
    /**
     * A search compares the value it captured with this one to drop its result once a newer search
     * has started.
     */
    val generation = AtomicInteger()

    internal val chatCache = ConcurrentHashMap<Long, TdApi.Chat>()
    internal val userCache = ConcurrentHashMap<Long, TdApi.User>()

    private suspend fun resolveChat(chatId: Long): TdApi.Chat =
        chatCache[chatId] ?: sendFor<TdApi.Chat>(TdApi.GetChat(chatId)).also {
            // The cache is dropped as a whole once it reaches 512 entries.
            if (chatCache.size >= 512) chatCache.clear()
            chatCache[it.id] = it
        }

    private suspend fun resolveUser(userId: Long): TdApi.User =
        userCache[userId] ?: sendFor<TdApi.User>(TdApi.GetUser(userId)).also {
            if (userCache.size >= 512) userCache.clear()
            userCache[it.id] = it
        }

    internal suspend fun chatHit(chatId: Long): ChatSearchHit {
        val chat = resolveChat(chatId)
        val userId = (chat.type as? TdApi.ChatTypePrivate)?.userId
        val kind = when (val type = chat.type) {
            is TdApi.ChatTypePrivate -> ChatKind.PERSON
            is TdApi.ChatTypeBasicGroup -> ChatKind.GROUP
            is TdApi.ChatTypeSupergroup -> if (type.isChannel) ChatKind.CHANNEL else ChatKind.GROUP
            else -> ChatKind.GROUP
        }
        // A failed user lookup only leaves the username empty.
        val username = if (userId == null) {
            null
        } else {
            runCatching {
                val user = resolveUser(userId)
                // Prefers the first non-blank active username, then a non-blank editable one,
                // otherwise null.
                user.usernames?.activeUsernames?.firstOrNull()?.takeIf { it.isNotBlank() }
                    ?: user.usernames?.editableUsername?.takeIf { it.isNotBlank() }
            }.getOrNull()
        }
        // A blank chat title falls back to a fixed label.
        val title = chat.title.takeIf { it.isNotBlank() } ?: "SuperTelegram chat"
        return ChatSearchHit(chat.id, title, kind, username, userId)
    }

    internal suspend fun searchChats(function: TdApi.Function<*>): List<ChatSearchHit> {
        val chatIds = sendFor<TdApi.Chats>(function).chatIds
        // A chat whose lookup fails is dropped instead of failing the whole search.
        return coroutineScope { loadItems(this, this@TelegramSearch, chatIds) }.filterNotNull()
    }

    /** Appends the remote hits whose chat is not already among the local ones. */
    internal fun mergeHits(local: List<ChatSearchHit>, remote: List<ChatSearchHit>): List<ChatSearchHit> {
        if (remote.isEmpty()) return local
        val seen = LinkedHashSet<Long>()
        for (hit in local) {
            seen.add(hit.chatId)
        }
        // seen.add is false for ids already present. So local 1,2 plus remote 2,3,3 gives 1,2,3.
        return local + remote.filter { seen.add(it.chatId) }
    }

    /** Searches the chats by [query]: the own chats, and public ones when it reads as a username. */
    fun searchChats(query: String) {
        val seq = requestSeq.incrementAndGet()
        uiState.update { it.copy(chatLoading = true, chatError = null) }
        scope.launch { searchChatsTask(seq, this@TelegramSearch, query) }
    }

    /** Selects [chat] for a message search; its earlier message hits are dropped. */
    fun openChat(chat: ChatSearchHit) {
        generation.incrementAndGet()
        uiState.update { it.copy(selected = chat, messageLoading = false, messageError = null, messageHits = emptyList()) }
    }

    fun closeChat() {
        generation.incrementAndGet()
        uiState.update { it.copy(selected = null, messageLoading = false, messageError = null, messageHits = emptyList()) }
    }

    /** Searches the messages of [chat] for [query]. */
    fun searchMessages(chat: ChatSearchHit, query: String) {
        val seq = generation.incrementAndGet()
        uiState.update { it.copy(messageLoading = true, messageError = null) }
        scope.launch { searchMessages(seq, this@TelegramSearch, chat, query) }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun <T : TdApi.Object> sendFor(function: TdApi.Function<*>): T {
        val result = client.invoke(function)
        if (result is TdApi.Error) {
            throw TdLibException(result.code, result.message)
        }
        // Unchecked cast: if T is wrong, the ClassCastException shows up where the caller uses the
        // result.
        return result as T
    }
}
