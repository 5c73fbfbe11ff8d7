package app.telegram

import chat.model.ContactEntry
import chat.model.ContactSource
import chat.model.ContactStatus
import org.drinkless.tdlib.TdApi

/**
 * Builds the display [ContactEntry] for the user of a private chat, skipping the
 * current user and deleted accounts. Any failure yields null.
 */
internal suspend fun TelegramRepository.loadChatWithLastMessage(
    client: TelegramTdClient,
    chatId: Long
): ContactEntry? = runCatching {
    // A fetched chat is cached under its own id. A reply that is not a Chat fails the cast, and
    // the whole call yields null.
    val chat = chatCache[chatId]
        ?: (client.sendFor(TdApi.GetChat(chatId)) as TdApi.Chat).also { chatCache[it.id] = it }
    (chat.type as? TdApi.ChatTypePrivate)?.let { getUser(it.userId) }
        ?.takeIf { user -> currentUser.value?.id != user.id && user.type !is TdApi.UserTypeDeleted }
        ?.let { user ->
            val uname = username(user) ?: "tg${user.id}"
            // Users without a username get "tg" plus their numeric id, e.g. user 12345 becomes
            // tg12345.
            ContactEntry(
                uname,
                displayName = displayName(user).ifEmpty { null },
                mutual = true,
                presence = ContactStatus(user.status is TdApi.UserStatusOnline, null),
                roomId = telegramKey(user.id),
                roomKind = ContactSource.TELEGRAM,
            )
        }
}.getOrNull()
