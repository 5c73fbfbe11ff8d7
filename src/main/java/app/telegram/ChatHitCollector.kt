/*
 * Turns TDLib chats into chat-list summaries and builds contact entries from TDLib users. A chat
 * with no last message is dropped. Otherwise a chat recognised by groupFromChat becomes a Group
 * and a supergroup marked as a channel becomes a Channel. A private chat becomes a ChatListItem,
 * unless its user can't be looked up, is the current user, or is deleted. Any other chat type is
 * dropped.
 */
package app.telegram

import app.chat.ui.LocationFormatter
import chat.model.ContactEntry
import chat.model.ContactSource
import chat.model.ContactStatus
import org.drinkless.tdlib.TdApi

internal fun collectChatHits(
  chats: List<TdApi.Chat>,
  currentUserId: Long,
  lookupUser: (Long) -> TdApi.User?,
): List<ChatSummary> {
  val linkPattern = ChatUtil.httpInviteLinkPattern
  return chats.mapNotNull { chat ->
    val lastMessage = chat.lastMessage ?: return@mapNotNull null
    val group = ChatUtil.groupFromChat(chat)
    // The group check runs before the channel check, so a chat that groupFromChat accepts is never
    // emitted as a Channel.
    if (group != null) {
      // Location messages preview as formatted coordinates; any other content goes through
      // MessagePreviews2.previewText.
      val preview = when (val c = lastMessage.content) {
        is TdApi.MessageLocation -> LocationFormatter.format(c.location.latitude, c.location.longitude)
        else -> MessagePreviews2.previewText("Message", c)
      }
      return@mapNotNull Group(group = group, preview = preview, date = lastMessage.date)
    }
    val supergroupChannel = chat.type as? TdApi.ChatTypeSupergroup
    if (supergroupChannel != null && supergroupChannel.isChannel) {
      // A null, blank or whitespace-only title falls back to "Channel".
      val title = chat.title.orEmpty().trim().ifEmpty { "Channel" }
      val preview = when (val c = lastMessage.content) {
        is TdApi.MessageLocation -> LocationFormatter.format(c.location.latitude, c.location.longitude)
        else -> MessagePreviews2.previewText("Message", c)
      }
      return@mapNotNull Channel(chatId = chat.id, title = title, preview = preview, date = lastMessage.date)
    }
    val priv = chat.type as? TdApi.ChatTypePrivate ?: return@mapNotNull null
    val user = lookupUser(priv.userId) ?: return@mapNotNull null
    if (user.id == currentUserId) return@mapNotNull null
    if (user.type is TdApi.UserTypeDeleted) return@mapNotNull null

    val contact = toContact(user)
    val preview = when (val c = lastMessage.content) {
      is TdApi.MessageLocation -> LocationFormatter.format(c.location.latitude, c.location.longitude)
      else -> MessagePreviews2.previewText("Message", c)
    }
    ChatListItem(entry = contact, preview = preview, date = lastMessage.date)
  }
}

internal fun toContact(user: TdApi.User): ContactEntry {
  // With no non-blank username the name is "tg" plus the id, so user 42 gives "tg42".
  val un = username(user) ?: "tg${user.id}"
  val display = displayName(user).ifEmpty { null }
  val online = user.status is TdApi.UserStatusOnline
  // Every Telegram contact is marked mutual; roomId holds the "tg/<id>" key.
  return ContactEntry(
    username = un,
    displayName = display,
    mutual = true,
    presence = ContactStatus(online = online, statusLine = null),
    roomId = telegramKey(user.id),
    roomKind = ContactSource.TELEGRAM,
  )
}
