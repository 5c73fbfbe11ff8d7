package app.telegram

import app.collections.getOrNullUnlessCancelled
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.drinkless.tdlib.TdApi
import chat.model.ChatMessage2
import chat.model.ContactEntry
import chat.model.ContactSource
import chat.model.ContactStatus
import chat.model.Failure
import chat.model.SendResult
import chat.model.SendResultPending

/**
 * Telegram backend on top of TDLib: contacts, chat history, sending messages and
 * joining chats by invite link. Resolved users are cached by id.
 */
class TelegramMessenger(
    val scope: CoroutineScope,
    val store: BackendHost,
    val client: SendTdFunction,
    val currentUserId: ValueProvider<Long>,
) {
    /**
     * Concurrent map because getUser can run from several coroutines at once.
     */
    val userCache = ConcurrentHashMap<Long, TdApi.User>()
    val chatMembership = TdChatHelper(client)

    val pendingState = MutableStateFlow<List<TelegramGroupRow>?>(null)

    /** Read-only view of [pendingState]. */
    val pendingJoin = pendingState.asStateFlow()

    /** The groups the user is in, from TDLib's chats ([store]); [ChatListLoader] keeps them in [pendingState]. */
    suspend fun loadCachedChatList(): List<TelegramGroupRow> = store()

    /** Reloads the groups into [pendingState] (the refresh group's last kind). */
    suspend fun fetch() = ChatListLoader(this).load()

    // ---- contacts ----------------------------------------------------------
    val contacts by lazy { scope.async { loadContacts() } }

    suspend fun loadContacts(): List<ContactEntry> {
        // A thrown call, an error reply or any non-Users result all give an empty contact list.
        val users = runCatching { client(TdApi.GetContacts()) }.getOrNull() as? TdApi.Users ?: return emptyList()
        val resolved = users.userIds.asList().mapNotNull { getUser(it) }
            .filter { it.type !is TdApi.UserTypeDeleted }
            .sortedWith(DisplayNameComparator(2))
        return resolved.map { u ->
            ContactEntry(
                username = u.username() ?: "tg${u.id}",
                displayName = u.displayName().takeIf { it.isNotEmpty() },
                mutual = true,
                presence = ContactStatus(online = u.status is TdApi.UserStatusOnline),
                roomId = "tg/${u.id}",
                roomKind = ContactSource.TELEGRAM,
            )
        }
    }

    // ---- sending -----------------------------------------------------------

    suspend fun sendText(chat: TelegramGroupRow, text: String, replyTo: Long?): SendResult {
        val bad = when {
            text.isBlank() -> "empty"
            // Length counts UTF-16 chars, so a character outside the BMP counts as 2.
            text.length > 4096 -> "too_long"
            else -> null
        }
        if (bad != null) return Failure(bad)
        // The destructured replyTo shadows the parameter from here on.
        val (topicId, replyTo) = MessagePreviews.buildReplyParams(replyTo, null)
        return runCatching {
            client(
                TdApi.SendMessage(
                    chat.chatId,
                    topicId, replyTo,
                    TdApi.MessageSendOptions(), null,
                    TdApi.InputMessageText(TdApi.FormattedText(text, emptyArray()), null, false),
                )
            )
        }.getOrNullUnlessCancelled().let { toSendResult(it) }
    }

    suspend fun sendFile(chat: TelegramGroupRow, path: String, mime: String?, width: Int = 0, height: Int = 0, duration: Int = 0, replyTo: Long? = null): SendResult {
        val size = runCatching { File(path).length() }.getOrDefault(0L)
        // The limit is 2 GiB (2^31 bytes), and a file of exactly that size passes. A missing or
        // unreadable file counts as 0 bytes and is passed on to TDLib.
        if (size > 2_147_483_648L) return Failure("file_too_large")
        val kind = when {
            // A null or unknown mime type is sent as a plain document.
            mime?.startsWith("image/") == true -> MediaKind.PHOTO
            mime?.startsWith("video/") == true -> MediaKind.VIDEO
            else -> MediaKind.DOCUMENT
        }
        val input: TdApi.InputMessageContent = when (kind) {
            MediaKind.PHOTO -> TdApi.InputMessagePhoto(
                TdApi.InputPhoto(TdApi.InputFileLocal(path), null, null, intArrayOf(), width, height),
                TdApi.FormattedText("", emptyArray()), false, null, false)
            MediaKind.VIDEO -> TdApi.InputMessageVideo(
                TdApi.InputVideo(TdApi.InputFileLocal(path), null, null, 0, intArrayOf(), duration, width, height, true),
                TdApi.FormattedText("", emptyArray()), false, null, false)
            MediaKind.DOCUMENT -> TdApi.InputMessageDocument(
                TdApi.InputDocument(TdApi.InputFileLocal(path), null, false),
                TdApi.FormattedText("", emptyArray()))
        }
        val (topicId, replyTo) = MessagePreviews.buildReplyParams(replyTo, null)
        return runCatching {
            client(TdApi.SendMessage(chat.chatId, topicId, replyTo, TdApi.MessageSendOptions(), null, input))
        }.getOrNullUnlessCancelled().let { toSendResult(it) }
    }

    suspend fun sendVoice(chat: TelegramGroupRow, path: String, duration: Int, replyTo: Long?): SendResult {
        val size = runCatching { File(path).length() }.getOrDefault(0L)
        if (size > 2_147_483_648L) return Failure("file_too_large")
        val (topicId, replyTo) = MessagePreviews.buildReplyParams(replyTo, null)
        return runCatching {
            client(
                TdApi.SendMessage(
                    chat.chatId, topicId, replyTo,
                    TdApi.MessageSendOptions(), null,
                    TdApi.InputMessageVoiceNote(
                        TdApi.InputVoiceNote(TdApi.InputFileLocal(path), duration, byteArrayOf()),
                        TdApi.FormattedText("", emptyArray()), null),
                )
            )
        }.getOrNullUnlessCancelled().let { toSendResult(it) }
    }

    suspend fun sendLocation(chat: TelegramGroupRow, lat: Double, lon: Double, replyTo: Long?): SendResult {
        // NaN lies in neither range, so it is rejected too.
        if (lat !in -90.0..90.0 || lon !in -180.0..180.0) return Failure("bad_location")
        val (topicId, replyTo) = MessagePreviews.buildReplyParams(replyTo, null)
        // A send cut short by its chat's leaving (Back; its cancellation) is no failure: TDLib has it, nothing is told.
        return runCatching {
            client(
                TdApi.SendMessage(
                    chat.chatId, topicId, replyTo, TdApi.MessageSendOptions(), null,
                    TdApi.InputMessageLocation(TdApi.Location(lat, lon, 0.0)),
                )
            )
        }.getOrNullUnlessCancelled().let { toSendResult(it) }
    }

    suspend fun sendContact(chat: TelegramGroupRow, userId: Long, replyTo: Long?): SendResult {
        // A contact that cannot be resolved is refused before sending. Missing phone or name
        // fields are sent as empty strings.
        val u = getUser(userId) ?: return Failure("bad_contact")
        val (topicId, replyTo) = MessagePreviews.buildReplyParams(replyTo, null)
        // Cut short by its composer's leaving (an edit bar in its place; its cancellation), it is no failure: TDLib has it.
        return runCatching {
            client(
                TdApi.SendMessage(
                    chat.chatId, topicId, replyTo, TdApi.MessageSendOptions(), null,
                    TdApi.InputMessageContact(
                        TdApi.Contact(u.phoneNumber ?: "", u.firstName ?: "", u.lastName ?: "", "", u.id)
                    ),
                )
            )
        }.getOrNullUnlessCancelled().let { toSendResult(it) }
    }

    suspend fun canDeleteMessageCheck(chat: TelegramGroupRow, messageId: Long): Choices =
        Choices(chatMembership.canDeleteMessage(chat.chatId, messageId, currentUserId.get()))

    // ---- history -----------------------------------------------------------

    suspend fun getChatHistory(chat: TelegramGroupRow, limit: Int, fromMessageId: Long): List<ChatMessage2> {
        // A fromMessageId of 0 makes TDLib start from the newest message in the chat.
        val result = runCatching {
            client(TdApi.GetChatHistory(chat.chatId, fromMessageId, 0, limit, false))
        }.getOrNull()
        // A failed page after a given message is an error; a failed first page is just empty.
        val msgs = result as? TdApi.Messages
            ?: if (fromMessageId > 0) throw IllegalStateException("history_refused") else return emptyList()
        // TDLib returns history newest first, so the list is reversed to run oldest to newest.
        return msgs.messages.map { toChatMessage(it) }.reversed()
    }

    // ---- joining via invite link -------------------------------------------

    suspend fun joinByInviteLink(inviteLink: String): JoinResult {
        // Links that do not normalize are refused without calling TDLib.
        val normalized = ChatUtil.normalizeInviteLink(inviteLink)
            ?: return FailedState("bad_invite_link")
        // A thrown call (not a cancellation) or unexpected reply is reported as "network". A TDLib error goes through
        // errorMessage.
        return when (val obj = runCatching { client(TdApi.JoinChatByInviteLink(normalized)) }.getOrNullUnlessCancelled()) {
            is TdApi.ChatJoinResultSuccess -> Joined(obj.chatId)
            is TdApi.ChatJoinResultRequestSent -> JoinState.Pending
            is TdApi.ChatJoinResultDeclined -> JoinState.Idle
            is TdApi.Error -> FailedState(errorMessage(obj))
            else -> FailedState("network")
        }
    }

    /**
     * Converts a TDLib message to a [ChatMessage2]. A `MessageSenderChat` is a
     * chat posting as itself; [senderDisplayName] is then the chat's title
     * (fetched with `getChat`) rather than a user lookup.
     */
    suspend fun toChatMessage(message: TdApi.Message): ChatMessage2 {
        var senderUserId: Long? = null
        // Kept only when the user lookup fails. displayName() itself never returns an empty
        // string.
        var senderDisplayName = "SuperTelegram user"
        var senderUsername: String? = null
        when (val sender = message.senderId) {
            is TdApi.MessageSenderUser -> {
                senderUserId = sender.userId
                val u = getUser(sender.userId)
                senderDisplayName = u?.displayName()?.takeIf { it.isNotEmpty() } ?: senderDisplayName
                senderUsername = u?.username()
            }
            is TdApi.MessageSenderChat -> {
                val c = runCatching {
                    client(TdApi.GetChat(sender.chatId))
                }.getOrNull() as? TdApi.Chat
                // Blank or unavailable chat titles fall back to a fixed label.
                senderDisplayName = c?.title?.takeIf { it.isNotBlank() } ?: "SuperTelegram chat"
            }
        }
        return ChatMessage2(
            seq = message.id,
            clientId = "tgg${message.id}",
            uid = senderUserId,
            username = senderUsername,
            name = senderDisplayName,
            text = MessagePreviews2.previewText("Message", message.content).orEmpty(),
            timestampMs = message.date * 1000L,
        )
    }

    // ---- user resolution ---------------------------------------------------

    suspend fun getUser(userId: Long): TdApi.User? =
        userCache[userId] ?: run {
            // Only successful lookups are cached, so a failed or non-User reply is retried on the
            // next call. Two concurrent misses may both fetch, and the first write wins: a user TDLib's UpdateUser put in
            // while the lookup was on its way is newer than its answer, and stays.
            val u = runCatching { client(TdApi.GetUser(userId)) }.getOrNull() as? TdApi.User ?: return null
            userCache.putIfAbsent(userId, u) ?: u
        }

    // ---- helpers -----------------------------------------------------------

    fun toSendResult(obj: TdApi.Object?): SendResult =
        if (obj is TdApi.Message) SendResultPending(obj.id) else if (obj is TdApi.Error) Failure(errorMessage(obj)) else Failure("network")

    /**
     * Every error except telegram_not_started is reduced to its code, so code 400 gives "td_400".
     */
    fun errorMessage(e: TdApi.Error): String =
        if (e.message == "telegram_not_started") e.message else "td_${e.code}"

    companion object {
        /**
         * Names are trimmed, and a name that is only whitespace counts as absent.
         */
        fun TdApi.User.displayName(): String {
            val f = firstName?.trim()?.takeIf { it.isNotEmpty() }
            val l = lastName?.trim()?.takeIf { it.isNotEmpty() }
            // Order is "first last", then username, then a fixed label, so a user with no names
            // and no username still gets a non-empty display name.
            return listOfNotNull(f, l).joinToString(" ").ifEmpty { username() ?: "SuperTelegram user" }
        }

        /**
         * The first active username wins over the editable one, and blank values are skipped.
         */
        fun TdApi.User.username(): String? =
            usernames?.activeUsernames?.firstOrNull()?.takeIf { it.isNotBlank() }
                ?: usernames?.editableUsername?.takeIf { it.isNotBlank() }
    }
}

/** The messenger under the name the group chat screen's parts give it ([app.chat2.SendTextReference], [app.chat2.LoadEarlierItem]). */
typealias TelegramGroups = TelegramMessenger
