package app.telegram

import chat.model.ChatMessage2
import chat.model.ConversationSnapshot
import chat.model.Failure
import chat.model.SendResult
import chat.model.SendResultPending
import java.util.concurrent.ConcurrentHashMap
import org.drinkless.tdlib.TdApi

/**
 * Channel transport over TDLib, with in-memory caches for chats and users.
 */
class TelegramChannelGateway(
    private val client: SendTdFunctionRetry,
) {

    /**
     * Entries are never evicted or refreshed here, so a cached chat keeps its title and type for
     * the gateway's lifetime.
     */
    private val chatCache = ConcurrentHashMap<Long, TdApi.Chat>()
    /** Refreshed by TDLib's UpdateUser and emptied at a log-out ([TelegramRepository.handleUpdate]), so a post shows its author's current name. */
    val userCache = ConcurrentHashMap<Long, TdApi.User>()

    /**
     * Returns true iff the current TDLib account can post messages into the
     * supplied channel:
     *   - admin + canPostMessages → true
     *   - member + creator → true
     *   - member + restricted + canSendBasicMessages → true
     * Any failure while loading the chat or supergroup yields false.
     */
    suspend fun canPostInChannel(chatId: Long): Boolean {
        val supergroup = try {
            val chat = fetchChat(chatId)
            val type = chat.type
            // Basic groups, private chats and secret chats are not supergroups, so they always
            // yield false without a second request.
            if (type !is TdApi.ChatTypeSupergroup) return false
            sendRequest(
                TdApi.GetSupergroup(type.supergroupId),
            ) as TdApi.Supergroup
        } catch (e: Exception) {
            return false
        }
        // A creator who has left the channel counts as unable to post, while an administrator's
        // membership is not checked.
        return when (val status = supergroup.status) {
            is TdApi.ChatMemberStatusCreator -> status.isMember
            is TdApi.ChatMemberStatusAdministrator -> status.rights.canPostMessages
            is TdApi.ChatMemberStatusRestricted ->
                status.isMember && status.permissions.canSendBasicMessages
            else -> false
        }
    }

    private suspend fun fetchChat(chatId: Long): TdApi.Chat {
        chatCache[chatId]?.let { return it }
        val chat = sendRequest(TdApi.GetChat(chatId)) as TdApi.Chat
        // The key is the id TDLib returned, not the requested one.
        chatCache[chat.id] = chat
        return chat
    }

    /** Calls TDLib LeaveChat. Returns null on success, an error reason on failure. */
    suspend fun leaveChat(chatId: Long): String? {
        return try {
            sendRequest(TdApi.LeaveChat(chatId))
            null
        } catch (e: TdLibException) {
            "td_${e.code}"
        } catch (e: Exception) {
            "network"
        }
    }

    private suspend fun sendRequest(function: TdApi.Function<*>): TdApi.Object {
        val reply = client(function)
        // TDLib reports failures as an Error object rather than throwing, so this turns them into
        // exceptions whose code callers map to "td_<code>".
        if (reply is TdApi.Error) throw TdLibException(reply.code, reply.message)
        return reply
    }

    // ─── Outbound ────────────────────────────────────────────────────────

    /**
     * Send a plain-text message to a channel. Returns a [SendResult] with
     * the server-assigned id or an error reason.
     */
    suspend fun sendMessage(chatId: Long, text: String): SendResult {
        val error = when {
            text.isBlank() -> "empty"
            // The limit counts UTF-16 units, and invalid text is rejected before any request is
            // sent.
            text.length > 4096 -> "too_long"
            else -> null
        }
        if (error != null) return Failure(error)
        return try {
            val options = TdApi.MessageSendOptions()
            val formatted = TdApi.FormattedText(text, emptyArray())
            val content = TdApi.InputMessageText(formatted, null, false)
            val sent = sendRequest(
                TdApi.SendMessage(chatId, null, null, options, null, content),
            ) as TdApi.Message
            SendResultPending(sent.id)
        } catch (e: TdLibException) {
            Failure("td_${e.code}")
        } catch (e: Exception) {
            Failure("network")
        }
    }

    // ─── Inbound ─────────────────────────────────────────────────────────

    /**
     * Loads the most recent N channel posts via `GetChatHistory`. TDLib's
     * history iteration is newest-first inside the `messages` array, so the
     * mapped posts are reversed.
     */
    suspend fun fetchChatMessages(chatId: Long): ConversationSnapshot {
        val messages = try {
            sendRequest(
                TdApi.GetChatHistory(chatId, 0, 0, 50, false),
            ) as TdApi.Messages
        } catch (e: Exception) {
            // A failed load looks the same as an empty channel.
            return ConversationSnapshot(emptyList(), emptyList())
        }
        val posts = messages.messages.map { it.toPost() }
        // This is a reversed view, so posts come out oldest first.
        return ConversationSnapshot(posts.asReversed(), emptyList())
    }

    /** Returns the human-readable channel title (or a fallback string). */
    suspend fun fetchChatTitle(chatId: Long): String {
        // A failed lookup and a blank title both fall back to "Channel".
        val title = runCatching { fetchChat(chatId).title }.getOrNull()?.takeIf { it.isNotBlank() }
        return title ?: "Channel"
    }

    private suspend fun TdApi.Message.toPost(): ChatMessage2 {
        var senderUid: Long? = null
        var senderUsername: String? = null
        var senderDisplay = "SuperTelegram chat"
        when (val cur = senderId) {
            is TdApi.MessageSenderUser -> {
                senderUid = cur.userId
                senderDisplay = "SuperTelegram user"
                // If the user cannot be loaded, the sender keeps the "SuperTelegram user"
                // placeholder and has no username.
                val u = try { fetchUser(cur.userId) } catch (_: Throwable) { null }
                senderUsername = u?.let { resolveUsername(it) }
                senderDisplay = u?.let {
                    val n = listOfNotNull(
                        it.firstName?.trim()?.takeIf { n -> n.isNotEmpty() },
                        it.lastName?.trim()?.takeIf { n -> n.isNotEmpty() },
                    ).joinToString(" ")
                    // First and last names are preferred, then the username, then the placeholder;
                    // first "Ann" with a blank last name gives "Ann".
                    n.ifEmpty { resolveUsername(it) ?: senderDisplay }
                } ?: senderDisplay
            }
            is TdApi.MessageSenderChat -> {
                // The cache is checked directly, and a failed lookup leaves the chat placeholder.
                val c = chatCache[cur.chatId]
                    ?: runCatching { sendRequest(TdApi.GetChat(cur.chatId)) as TdApi.Chat }.getOrNull()
                if (c != null) chatCache[cur.chatId] = c
                senderDisplay = c?.title?.takeIf { it.isNotBlank() } ?: senderDisplay
            }
            else -> Unit
        }

        return ChatMessage2(
            seq = id,
            clientId = "tgc${chatId}_$id",
            uid = senderUid,
            username = senderUsername,
            name = senderDisplay,
            text = MessagePreviews2.previewText("Post", content).orEmpty(),
            timestampMs = date.toLong() * 1000L,
            playableNote = MessagePreviews2.mediaNoteOf("tgc${chatId}_$id", content),
            showablePhoto = MessagePreviews2.largestPhotoOf("tgc${chatId}_$id", content),
        )
    }

    private suspend fun fetchUser(userId: Long): TdApi.User {
        userCache[userId]?.let { return it }
        val user = sendRequest(TdApi.GetUser(userId)) as TdApi.User
        // As TelegramMessenger.getUser: a user TDLib's UpdateUser put in while the lookup was on its way is newer, and stays.
        return userCache.putIfAbsent(userId, user) ?: user
    }

    private companion object {
        fun resolveUsername(user: TdApi.User): String? {
            // An active username wins; the editable one is used only when none is active.
            user.usernames?.activeUsernames?.firstOrNull()?.takeIf { it.isNotBlank() }?.let {
                return it
            }
            return user.usernames?.editableUsername?.takeIf { it.isNotBlank() }
        }
    }
}
