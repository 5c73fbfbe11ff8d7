package app.telegram

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import o5.c_2
import org.drinkless.tdlib.TdApi

class ChatRepository(
    private val scope: c_2,
    private val client: suspend (TdApi.Function<*>) -> TdApi.Object,
) {

    var sink: ChatSink? = null
    internal val mutableState = MutableStateFlow<ChatsState>(ChatsState.Loading)
    val state: StateFlow<ChatsState> = mutableState.asStateFlow()

    /**
     * LoadChatsJob reads this under a lock on the repository to drop stale results.
     */
    internal var generation = 0

    /**
     * Requests at most 100 chat ids and leaves out excludedId. Problems come back as an empty
     * Ready list with a reason; they are not thrown.
     */
    suspend fun loadChats(excludedId: Long): ChatsState {
        val response = runCatching { client(TdApi.GetChats(null, 100)) }
            .getOrElse { return ChatsState.Ready(emptyList(), "network") }
        // Reason is "td_<code>" for a TdApi.Error, otherwise "tdlib_silent".
        val chatIds = (response as? TdApi.Chats)?.chatIds
            ?: return ChatsState.Ready(
                emptyList(),
                if (response is TdApi.Error) "td_${response.code}" else "tdlib_silent",
            )
        // GetChat calls run concurrently; one throwing cancels the rest and escapes loadChats.
        val chats: List<TdApi.Chat?> = coroutineScope {
            chatIds.filter { it != excludedId }
                .map { id -> async { client(TdApi.GetChat(id)) as? TdApi.Chat } }
                .awaitAll()
        }
        // Drops replies that are not chats and chat types with no kind.
        val targets = chats.mapNotNull { chat ->
            if (chat == null) return@mapNotNull null
            val kind = when (val type = chat.type) {
                is TdApi.ChatTypePrivate -> TelegramChatKind.PRIVATE
                is TdApi.ChatTypeBasicGroup -> TelegramChatKind.GROUP
                is TdApi.ChatTypeSupergroup ->
                    if (type.isChannel) TelegramChatKind.CHANNEL else TelegramChatKind.GROUP
                else -> null
            } ?: return@mapNotNull null
            val title = chat.title.takeIf { !it.isBlank() } ?: "SuperTelegram chat"
            TelegramForwardTarget(chat.id, title, kind)
        }
        // A null reason marks a successful load.
        return ChatsState.Ready(targets.sortedBy { it.title }, null)
    }
}
