/*
 * Tracks which chats are open and loads their recent history, sending every request through one
 * ActionQueue built from the given scope and request function. openAndLoadHistory marks a chat as
 * wanting history, opens it, then fetches its latest messages and marks them viewed. closeChat
 * clears both marks and sends CloseChat only for a chat whose open succeeded. Helpers resolve a
 * user to a cached private chat and check whether a chat is a group that can be loaded. Every
 * request rethrows cancellation; other failures become null or are ignored.
 */
package app.telegram

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import org.drinkless.tdlib.TdApi

class ChatLoader(
    scope: CoroutineScope,
    request: suspend (TdApi.Function<*>) -> TdApi.Object
) {
    private val client = ActionQueue(scope, request)
    /** Runs the chat screen's open and close jobs one at a time. */
    internal val queue: ActionQueue get() = client
    /**
     * Maps a user id to its private chat id; filled only by getPrivateChatId and read by
     * loadHistoryJob.
     */
    val userChatIds = HashMap<Long, Long>()
    /**
     * Users found to be bots, so later lookups skip GetUser.
     */
    private val botUserIds = HashSet<Long>()
    /**
     * Chats whose OpenChat returned Ok; only closeChat removes them.
     */
    internal val openChatIds = HashSet<Long>()
    /**
     * loadHistory needs a chat in both this set and openChatIds, so a history load that runs after
     * closeChat does nothing.
     */
    private val historyChatIds = HashSet<Long>()

    suspend fun openAndLoadHistory(chatId: Long?, limit: Int) {
        if (chatId == null) return
        // Added before opening so the loadHistory check below passes.
        historyChatIds += chatId
        openChat(chatId)
        loadHistory(chatId, limit)
    }

    suspend fun closeChat(chatId: Long?) {
        if (chatId == null) return
        historyChatIds -= chatId
        // remove is true only for an open chat, so a second close sends nothing.
        if (openChatIds.remove(chatId)) {
            try {
                client.send(TdApi.CloseChat(chatId))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Closing is best effort; the chat is already forgotten locally.
            }
        }
    }

    /**
     * Basic groups and non-channel supergroups not viewed as topics return chatId; a channel, a
     * private chat or a failed GetChat returns null.
     */
    suspend fun getLoadableChatId(chatId: Long): Long? {
        val chat = try {
            client.send(TdApi.GetChat(chatId)) as? TdApi.Chat
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        } ?: return null
        val loadableType = when (val type = chat.type) {
            is TdApi.ChatTypeBasicGroup -> true
            is TdApi.ChatTypeSupergroup -> !type.isChannel
            else -> false
        }
        return chatId.takeIf { loadableType && !chat.viewAsTopics }
    }

    suspend fun getPrivateChatId(userId: Long): Long? {
        userChatIds[userId]?.let { return it }
        // Failed lookups are not cached, so they are retried on the next call.
        if (userId in botUserIds) return null

        val user = try {
            client.send(TdApi.GetUser(userId)) as? TdApi.User
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        } ?: return null
        if (user.type is TdApi.UserTypeBot) {
            botUserIds += userId
            return null
        }

        val chat = try {
            client.send(TdApi.CreatePrivateChat(userId, false)) as? TdApi.Chat
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        } ?: return null
        userChatIds[userId] = chat.id
        return chat.id
    }

    suspend fun openChat(chatId: Long) {
        // A failed or non-Ok open leaves the chat unmarked, so the next call tries again.
        if (chatId in openChatIds) return
        val result = try {
            client.send(TdApi.OpenChat(chatId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        if (result is TdApi.Ok) {
            openChatIds += chatId
        }
    }

    suspend fun loadHistory(chatId: Long, limit: Int) {
        if (chatId !in historyChatIds || chatId !in openChatIds) return
        val messages = try {
            client.send(
                TdApi.GetChatHistory(
                    chatId,
                    0L,
                    0,
                    limit.coerceIn(1, 100),
                    true
                )
            ) as? TdApi.Messages
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        } ?: return

        // Duplicate ids are dropped; an empty page returns without sending ViewMessages.
        val messageIds = messages.messages
            .map { it.id }
            .distinct()
            .toLongArray()
        if (messageIds.isEmpty()) return
        try {
            client.send(
                TdApi.ViewMessages(
                    chatId,
                    messageIds,
                    TdApi.MessageSourceChatHistory(),
                    false
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Marking messages as viewed is best effort.
        }
    }

}
