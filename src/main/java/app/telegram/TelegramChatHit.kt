package app.telegram

/**
 * Equality compares all five fields, including the nullable username and userId.
 */
data class TelegramChatHit(
  val chatId: Long,
  val title: String,
  val kind: ChatKind,
  val username: String?,
  val userId: Long?,
)

/** A chat found by [TelegramSearch]. */
typealias ChatSearchHit = TelegramChatHit
